/*
 * Buys an exam's first package through the app's own screens and checks what the purchase changes.
 * Most tests get a logged-in exam home from ExamNewHomeActivityTest, tap the package card's buy
 * button and wait on PackageDetailActivity for the discounted price. Tapping buy there follows to
 * CartActivity. A payment button then either fails or succeeds, depending on the test payment set
 * on the Razorpay Checkout or PaytmPGService class. reopen() rebuilds the package screen from its
 * own intent, and myPurchases() opens drawer entry 5. Both read back the server's view after
 * payment. The first test instead calls PackageDetailPresenter's error callbacks directly.
 */
package in.garnezo.whitelabel.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import app.presenter.PackageDetailPresenter;

import com.android.volley.VolleyError;
import com.paytm.pgsdk.PaytmPGService;
import com.razorpay.Checkout;

import in.garnezo.rrb.R;
import in.garnezo.whitelabel.AppHost;
import in.garnezo.whitelabel.views.MyTextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying the exam's first package: its card on the exam home, PackageDetailActivity, the cart the
 * server makes, and payment through the Razorpay and Paytm stand-ins, unpaid and paid; then what a
 * purchase changes (ispurchased, My Purchases, the exam home's My Tests), and failed buy and
 * purchase-check requests.
 */
@RunWith(RobolectricTestRunner.class)
public class CartActivityTest {

    /** The exam's first package: name, price, price less discount, one of its tests, a detail point. */
    private static String[] firstPackage(ExamNewHomeActivity examHome) {
        // Index 0 is the name, 1 the list price, 2 the price after discount, 3 one of the pack's
        // tests and 4 a detail point. The values depend on whether the exam id is "e1".
        return examHome.examId.equals("e1")
                ? new String[] {"NTPC Mock Pack", "499.00", "399.00", "NTPC Full Mock 1", "2 full length mocks"}
                : new String[] {"Group D Mock Pack", "399.00", "349.00", "Group D Full Mock 1", "2 full length mocks"};
    }

    /** The first shown view with the id that reacts to a click. */
    private static View clickable(View root, int id) {
        // The search goes depth first in child order and returns the first hit. A hidden parent is
        // not itself returned, but its children are still searched. The click listener check means
        // a shown view with the id but no listener is passed over.
        if (root.getId() == id && root.getVisibility() == View.VISIBLE && root.hasOnClickListeners()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = clickable(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String shown(Activity activity) {
        return AppHost.texts(activity.getWindow().getDecorView());
    }

    /** Taps the first package card's buy button on the exam home. */
    private static PackageDetailActivity packageDetail(ExamNewHomeActivity examHome) throws Exception {
        ExamNewHomeActivityTest.await(examHome.getWindow().getDecorView(), "Mock Pack");
        View buy = clickable(examHome.getWindow().getDecorView(), R.id.tvBuyPackage);
        // If no buy button is found, the failure message is the whole view tree.
        assertNotNull(AppHost.tree(examHome.getWindow().getDecorView()), buy);
        buy.performClick();
        PackageDetailActivity detail = AppHost.follow(PackageDetailActivity.class, 5000);
        // Waiting for the discounted price means the package has loaded from the server.
        ExamNewHomeActivityTest.await(detail.getWindow().getDecorView(), firstPackage(examHome)[2]);
        return detail;
    }

    /**
     * Opens the same package again, as its card opens it, and checks the buy button's word once the
     * package and the purchase check are in.
     */
    private static void reopen(PackageDetailActivity detail, String[] pack, String buyButton) throws Exception {
        // A new activity built from the same intent loads the package and the purchase state
        // afresh.
        PackageDetailActivity again = Robolectric.buildActivity(PackageDetailActivity.class, detail.getIntent()).setup().get();
        ExamNewHomeActivityTest.await(again.getWindow().getDecorView(), pack[2]);
        // Gives the purchase check time to answer before the button's word is read.
        AppHost.idle(500);
        ExamNewHomeActivityTest.await(again.findViewById(R.id.tvBuyPackage), buyButton);
    }

    private static CartActivity cart(PackageDetailActivity detail) throws Exception {
        // Tapping buy on the package screen asks the server for a cart, and the app then opens
        // CartActivity.
        detail.findViewById(R.id.tvBuyPackage).performClick();
        CartActivity cart = AppHost.follow(CartActivity.class, 15000);
        AppHost.idle(500);
        return cart;
    }

    /** Opens My Purchases from the drawer of the screen; returns its texts once they show the text. */
    private static String myPurchases(BaseDrawerActivity screen, String expected) throws Exception {
        ListView drawer = (ListView) screen.findViewById(R.id.nav_list);
        // Position 5 of the drawer is My Purchases.
        drawer.performItemClick(null, 5, 5);
        MyPurchasesActivity purchases = AppHost.follow(MyPurchasesActivity.class, 5000);
        return ExamNewHomeActivityTest.await(purchases.getWindow().getDecorView(), expected);
    }

    @Test
    public void failedBuyAndPurchaseCheckStillAnswerThePackageScreen() throws Exception {
        AppHost.start();
        // Built straight from an intent carrying only package_id p1, with no login.
        PackageDetailActivity detail = Robolectric.buildActivity(PackageDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PackageDetailActivity.class).putExtra("package_id", "p1")).setup().get();
        AppHost.idle(1500);
        // The screen is marked purchased first, so the next assertion shows that a failed purchase
        // check sets the button back to "Buy Now".
        detail.setPurchased(true);
        PackageDetailPresenter presenter = new PackageDetailPresenter(detail);
        presenter.onError(new VolleyError("timeout"), "check.purchased.volley.tag");
        assertEquals("Buy Now", ((MyTextView) detail.findViewById(R.id.tvBuyPackage)).getText().toString());
        // A failed buy request shows the retry toast.
        presenter.onError(new VolleyError("timeout"), "buy.package.volley.tag");
        assertEquals("Please try later", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageCardShowsTheDetailAndBuyOpensTheServersCart() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        String[] pack = firstPackage(examHome);
        PackageDetailActivity detail = packageDetail(examHome);
        String page = shown(detail);
        for (String text : new String[] {pack[0], pack[1], pack[2], pack[4], "Buy Now"}) {
            assertTrue(page, page.contains(text));
        }

        // The cart must show the pack's name and list price. Both the final price and the payable
        // amount must equal the discounted price.
        CartActivity cart = cart(detail);
        assertEquals(pack[0], ((MyTextView) cart.findViewById(R.id.tvItemName)).getText().toString());
        assertEquals(pack[1], ((MyTextView) cart.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(pack[2], ((MyTextView) cart.findViewById(R.id.tvFinalPrice)).getText().toString());
        assertEquals(pack[2], ((MyTextView) cart.findViewById(R.id.tvPayableAmount)).getText().toString());
    }

    @Test
    public void unpaidRazorpayMarksTheTransactionErroredAndBuysNothing() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        PackageDetailActivity detail = packageDetail(examHome);
        CartActivity cart = cart(detail);
        // No test payment is set here, so checkout fails. The cart shows "Payment failure" and
        // stays open.
        cart.findViewById(R.id.rlPayWithRazorpay).performClick();
        ExamNewHomeActivityTest.await(cart.getWindow().getDecorView(), "Payment failure");
        assertFalse(cart.isFinishing());

        // Asks the server directly to verify the cart's order. After the failed payment it answers
        // with error code 4009 and a message containing "failed".
        JSONObject verify = ExamNewHomeActivityTest.call(ExamNewHomeActivityTest.API + "/v2/cart/buynow/transaction/verify", null,
                "transaction_id", cart.orderId, "payment_gateway", "razorpay");
        assertEquals(verify.toString(), 4009, verify.getJSONObject("error").getInt("code"));
        assertTrue(verify.toString(), verify.getJSONObject("error").getString("message").contains("failed"));

        // After the failed payment, the package still offers "Buy Now" and My Purchases lists
        // nothing.
        reopen(detail, firstPackage(examHome), "Buy Now");
        myPurchases(cart, "You have not purchased anything yet");
    }

    @Test
    public void paidRazorpayIsVerifiedAndTheTestsBecomeTheUsers() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        String[] pack = firstPackage(examHome);
        // Before buying, tab 1 of the exam home has no purchased tests.
        ExamNewHomeActivityTest.tab(examHome, 1, "You have not purchased any tests");

        PackageDetailActivity detail = packageDetail(examHome);
        CartActivity cart = cart(detail);
        // The test payment id makes the Razorpay checkout succeed with that payment id.
        Checkout.setTestPayment("pay_t2razorpay");
        cart.findViewById(R.id.rlPayWithRazorpay).performClick();
        PostPurchaseActivity done = AppHost.follow(PostPurchaseActivity.class, 10000);
        // A successful payment closes the cart and opens PostPurchaseActivity.
        assertTrue(cart.isFinishing());
        assertTrue(shown(done), shown(done).contains(pack[0]));

        reopen(detail, pack, "Purchased");
        String purchases = myPurchases(done, pack[0]);
        // My Purchases shows the amount without ".00", so "399.00" is looked for as "399".
        assertTrue(purchases, purchases.contains(pack[2].replace(".00", "")));
        assertTrue(purchases, purchases.contains("razorpay"));

        // Switching to tab 0 and back to tab 1, the test waits for the pack's test to be listed on
        // tab 1.
        ExamNewHomeActivityTest.tab(examHome, 0, "");
        ExamNewHomeActivityTest.tab(examHome, 1, pack[3]);
        // Selecting the bought test opens TestDetailActivity marked as a purchased test.
        Intent test = ExamNewHomeActivityTest.clickToStart(ExamNewHomeActivityTest.page(examHome, 1), "Select");
        assertEquals(TestDetailActivity.class.getName(), test.getComponent().getClassName());
        assertTrue(test.getBooleanExtra("purchased_test", false));
        ExamNewHomeActivityTest.find(examHome.getWindow().getDecorView(), MyTextView.class, "My Tests").performClick();
        MyExamAllTestsActivity all = AppHost.follow(MyExamAllTestsActivity.class, 5000);
        ExamNewHomeActivityTest.await(all.getWindow().getDecorView(), pack[3]);
        assertEquals(examHome.examId, all.getIntent().getStringExtra("exam_id"));
        // The grid holds the pack's two tests, matching its "2 full length mocks".
        assertEquals(2, ((GridView) all.findViewById(R.id.gvTests)).getAdapter().getCount());
        assertTrue(shown(all), shown(all).contains(examHome.examName + " My Tests"));
    }

    @Test
    public void paidPaytmIsVerifiedToo() throws Exception {
        ExamNewHomeActivity examHome = (ExamNewHomeActivity) ExamNewHomeActivityTest.examHome();
        PackageDetailActivity detail = packageDetail(examHome);
        CartActivity cart = cart(detail);
        // Setting the Paytm test payment to true makes the Paytm payment succeed, so the app goes
        // on to PostPurchaseActivity.
        PaytmPGService.setTestPayment(true);
        cart.findViewById(R.id.ivPayWithPaytm).performClick();
        PostPurchaseActivity done = AppHost.follow(PostPurchaseActivity.class, 10000);
        assertTrue(shown(done), shown(done).contains(firstPackage(examHome)[0]));
        reopen(detail, firstPackage(examHome), "Purchased");
    }
}
