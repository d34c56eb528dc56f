/*
 * Robolectric tests that feed JSON literals to the parsers and check the model getters: home
 * sections sort their items by code, exams need every text key, a bad value cuts a product or cart
 * parse short, a false or missing status leaves loaders empty, and the lenient question parser
 * fills defaults. Each test builds fresh parsers, so no state carries between tests.
 */
package app.exam.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.model.AccountProfile;
import app.model.HomeSection;
import app.model.Catalog;
import app.model.ContactInfo;
import app.model.MediaLink;
import app.model.Question;
import app.model.SectionGroup;
import app.model.Unit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the parsers ParserRulesTest leaves out: home sections by code, the exam's required
 * keys, where one bad value stops a package or a cart, the status gates and the lenient question.
 */
@RunWith(RobolectricTestRunner.class)
public class CatalogParserRulesTest {

    /**
     * One banner item reused in every section below, so each item count equals the copies placed
     * in that item_set.
     */
    private static final String BANNER = "{medium_url:'m.png',target_type:'web',target_value:'https://x.example'}";
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A complete exam with every text key and the quick-practice flag; tests copy it and remove
     * one key to see what that drops.
     */
    private static JSONObject exam() throws Exception {
        return new JSONObject("{id:'e1',name:'RRB',slug:'rrb',description:'d',introduction:'i',syllabus:'s',"
                + "pattern:'p',dates:'dt',image:'im',logo:'lg',faq:'f',quick_practice_enable:true}");
    }

    @Test
    public void homeSectionsFillTheItemListOfTheirCode() throws Exception {
        HomeSectionParser parser = new HomeSectionParser();
        parser.loadSections(new JSONObject("{status:true,data:["
                + "{id:'s1',code:'FULL-BANNER',name:'Top',data:{image_url:'i'},load_data:{type:'t'},item_set:[" + BANNER + "]},"
                + "{id:'s2',code:'promotional-banner-gallery',item_set:[" + BANNER + "]},"
                + "{id:'s3',code:'featured-banner-gallery',item_set:[" + BANNER + "," + BANNER + "]},"
                + "{id:'s4',code:'no-such-code',item_set:[" + BANNER + "]}]}"));
        ArrayList<HomeSection> sections = parser.getSections();
        assertEquals("an unknown code is kept for the screen to skip", 4, sections.size());
        HomeSection full = sections.get(0);
        // The full banner's item goes to the primary list, its data object to the extras and its
        // load_data to the config.
        assertEquals(1, full.getPrimaryItems().size());
        assertNull(full.getAttachments());
        assertEquals("i", full.getExtras().getString("image_url"));
        assertEquals("t", full.getConfig().getString("type"));
        assertNull("promotional banners are not the full banner's", sections.get(1).getPrimaryItems());
        assertNull(sections.get(1).getConfig());
        // The featured gallery's two banners land in the attachments list.
        assertEquals(2, sections.get(2).getAttachments().size());
        // The unknown code's section has both item lists null.
        assertNull(sections.get(3).getPrimaryItems());
        assertNull(sections.get(3).getAttachments());
    }

    @Test
    public void examParserNeedsEveryTextKeyBeforeQuickPractice() throws Exception {
        assertTrue(ExamParser.parseExam(exam()).isVerified());

        JSONObject noFlag = exam();
        noFlag.remove("quick_practice_enable");
        // Dropping only the quick-practice flag is enough to fail verification.
        assertFalse(ExamParser.parseExam(noFlag).isVerified());

        JSONObject noPattern = exam();
        noPattern.remove("pattern");
        ContactInfo cut = ExamParser.parseExam(noPattern);
        // Removing pattern still leaves the syllabus value "s" but nulls these two fields.
        assertEquals("s", cut.getFax());
        assertNull(cut.getWebsite());
        assertNull(cut.getRegion());
        assertEquals("a cut exam is still listed", 2, ExamParser.parseExams(new JSONArray().put(exam()).put(noPattern)).size());
    }

    @Test
    public void oneBadValueStopsTheRestOfAPackageButOnlyItsOwnCartTotal() throws Exception {
        Catalog pack = ProductParser.parseProduct(new JSONObject("{id:'p1',name:'Pack',amount:499,discount:100,"
                + "detail_points:['a','b'],content:[{display_name:'Full mocks',description:'All',exam:{id:'e1'},"
                + "sections:[{display_name:'Mocks',total_tests:12,tests:[]}]}]}"));
        // The discount 100 is read into getMaxAge, and the detail points are kept as their JSON
        // text.
        assertEquals(100, pack.getMaxAge());
        assertEquals("[\"a\",\"b\"]", pack.getAuthor());
        assertEquals("a count is kept as text", "12", pack.getModules().get(0).getSections().get(0).getCode());
        // amount 'free' is not a number: the name read before it survives, while the discount and
        // points keep 0 and null.
        Catalog bad = ProductParser.parseProduct(new JSONObject("{id:'p2',name:'Pack 2',amount:'free',discount:100,detail_points:['a']}"));
        assertEquals("Pack 2", bad.getValue());
        assertEquals(0, bad.getMaxAge());
        assertNull(bad.getAuthor());

        SectionGroup cart = CartParser.parseCart(new JSONObject("{id:'c1',total_amount:'n/a',total_net_amount:399,"
                + "total_discount:100,allowed_ew_credit:5,items:[{item_title:'Pack',item_amount:'n/a',item_net_amount:399}]}"));
        // In the cart only total_amount is lost: 'n/a' leaves 0, yet the net amount 399 and credit
        // 5 still arrive, unlike in the package above.
        assertEquals(0, cart.getCount());
        assertEquals(399, cart.getScore());
        assertEquals(5, cart.getRank());
        assertEquals("Pack", cart.getItems().get(0).getImageUrl());
        // item_amount 'n/a' fails, and the length stays 0 although item_net_amount is 399.
        assertEquals("an item's fields share one try", 0, cart.getItems().get(0).getLength());
    }

    @Test
    public void falseStatusGatesEveryLoader() throws Exception {
        // Has data but status false, so every loader must ignore the data.
        JSONObject no = new JSONObject("{status:false,data:[{id:'x',code:'full-banner'}]}");
        HomeSectionParser sections = new HomeSectionParser();
        sections.loadSections(no);
        assertTrue(sections.getSections().isEmpty());
        assertNull(new AppSettingsParser(context).parseSettings(no));
        // A missing status behaves like false.
        assertNull("no status is no settings", new AppSettingsParser(context).parseSettings(new JSONObject("{data:{theme:'t'}}")));
        AccountProfile settings = new AppSettingsParser(context).parseSettings(new JSONObject("{status:true,data:{theme:'dark',exams:[{exam_id:'e1'}]}}"));
        assertEquals("dark", settings.getAddress());
        assertEquals("[{\"exam_id\":\"e1\"}]", settings.getPhone());
        NewsParser news = new NewsParser(context);
        news.loadNews(no);
        assertTrue(news.getNews().isEmpty());
        SectionParser units = new SectionParser(context);
        units.loadSections(no);
        assertTrue(units.getSections().isEmpty());
        CourseParser courses = new CourseParser(context);
        courses.loadCourses(no);
        assertTrue(courses.getCourses().isEmpty());
        CartParser cart = new CartParser(context);
        cart.loadCart(no);
        assertNull(cart.getCart());
        UserParser user = new UserParser();
        user.loadUser(new JSONObject("{status:true,data:{name:'Asha'}}"));
        UserProfile kept = user.getUser();
        // assertSame checks identity, so the very same profile object must remain, not an equal
        // copy.
        user.loadUser(no);
        assertSame("a failed profile load keeps the last profile", kept, user.getUser());
    }

    @Test
    public void listAndProfileFieldsFollowTheirKeys() throws Exception {
        SectionParser units = new SectionParser(context);
        units.loadSections(new JSONObject("{status:true,data:[{id:'sec1',name:'Maths',question_count:2,questions:['q1',7,'q2']}]}"));
        Unit unit = units.getSections().get(0);
        assertEquals("a non-string id is skipped", 2, unit.getQuizzes().size());
        // Of [q1, 7, q2] the second quiz is q2, so the numeric entry leaves no gap.
        assertEquals("q2", unit.getQuizzes().get(1).getCode());
        MediaLink item = NewsParser.parseNews(new JSONObject("{link:'https://n.example/1',image:'n.png'}"));
        assertNull("a missing title leaves the rest", item.getUrl());
        assertEquals("n.png", item.getCaption());

        // Here net_amount 799 also equals amount 999 minus discount 200.
        assertEquals(799, CourseParser.parseCourse(new JSONObject("{id:'edge',amount:999,discount:200,net_amount:799}")).getLimit());

        UserParser parser = new UserParser();
        parser.loadUser(new JSONObject("{status:true,data:{id:'c1',email:'a@b.example',profile_pic:{file_url:'default'}}}"));
        // A profile_pic object gives its file_url even when that is 'default'; the absent
        // subscription and thumbnail fall back to false and empty text.
        assertEquals("default", parser.getUser().getProfilePicUrl());
        assertFalse(parser.getUser().getHasActiveSubscription());
        assertEquals("", parser.getUser().getThumbnail());
        // A string profile_pic yields no URL, and this second load replaces the earlier profile's
        // value.
        parser.loadUser(new JSONObject("{status:true,data:{id:'c1',profile_pic:'p.png'}}"));
        assertNull("profile_pic must be an object", parser.getUser().getProfilePicUrl());
    }

    @Test
    public void lenientQuestionDefaultsUntilTheSyncAddsTheAnswer() throws Exception {
        // An older record with only answer choices and no solution, answers or status; the lenient
        // parser fills defaults instead of failing.
        Question before = QuestionParser.parseQuestionLenient(new JSONObject("{_id:'old',id:'q9',question:'<p>2+2</p>',"
                + "answer_choice_count:2,answer_choices:['3','<span class=\"math-tex\">4</span>']}"));
        assertEquals("q9", before.getCode());
        assertEquals("", before.getStatus());
        assertNull(before.getExplanation());
        assertNull(before.getQuestion());
        assertEquals(0, before.getPage());
        assertEquals(2, before.getCount());
        // The hint has one entry per choice: null for the plain '3', true for the choice in a
        // math-tex span.
        assertEquals("[null,true]", before.getHint());

        Question after = QuestionParser.parseQuestionLenient(new JSONObject("{id:'q9',question:'<p>2+2</p>',"
                + "solution:'<span class=\"MATH-TEX\">4</span>',correct_answers:[0,1],answer_choice_index:[0],status:-1}"));
        // The synced record's correct_answers, answer_choice_index and status -1 appear as
        // explanation, question and page; with no answer_choices the count falls back to 0.
        assertEquals("[0,1]", after.getExplanation());
        assertEquals("[0]", after.getQuestion());
        assertEquals(-1, after.getPage());
        assertTrue(after.isMultiple());
        assertEquals(0, after.getCount());
    }
}
