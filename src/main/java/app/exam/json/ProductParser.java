/*
 * Converts product JSON into Catalog objects, with nested "content" sections turned into Section
 * objects and their "sections" groups into Category objects. loadProducts and loadProduct check
 * the response's "status" flag and then parse either a "data" array into the products list or a
 * single "data" object into product. Test lists inside items and groups are handed to
 * ExamListParser. Unlike the section and group parsers, parseProduct wraps all its keys in one try
 * block.
 */
package app.exam.json;

import android.content.Context;

import java.util.ArrayList;

import app.model.Catalog;
import app.model.Category;
import app.model.Section;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductParser {

	private Context context;
	/**
	 * Null until loadProducts runs, then always a list, empty on a false status or unreadable
	 * envelope.
	 */
	private ArrayList<Catalog> products;
	/**
	 * Null until a successful loadProduct; a later failed call keeps the previous product.
	 */
	private Catalog product;

	public ProductParser(Context ctx) {

		this.context = ctx;
	}

	/**
	 * Absent keys are skipped by the has checks, but a present key of the wrong type throws and
	 * aborts every later key; e.g. "amount":"abc" makes getInt throw, so discount, exam_id, items,
	 * detail_points and content stay unset.
	 */
	public static Catalog parseProduct(JSONObject item) {
		Catalog product = null;
		try {
			product = new Catalog();

			if (item.has("id")) {
				product.setKey(item.getString("id"));
			}
			if (item.has("name")) {
				product.setValue(item.getString("name"));
			}
			if (item.has("description")) {
				product.setCategory(item.getString("description"));
			}
			if (item.has("amount")) {
				product.setMinAge(item.getInt("amount"));
			}
			if (item.has("discount")) {
				product.setMaxAge(item.getInt("discount"));
			}
			if (item.has("exam_id")) {
				product.setNote(item.getString("exam_id"));
			}
			if(item.has("items")){


				JSONArray examsArray = item.getJSONArray("items");
				// An empty "items" array leaves the questions unset instead of storing an empty
				// list.
				if (examsArray != null && examsArray.length() > 0) {


					product.setQuestions(ExamListParser.parseExams(examsArray));

				}

			}
			if(item.has("detail_points")){
				// The detail points are kept as the array's JSON text.
				product.setAuthor(item.getJSONArray("detail_points").toString());

			}
			if(item.has("content")){
				product.setModules(parseExamSections(item.getJSONArray("content")));

			}


		} catch (Exception e) {
			e.printStackTrace();
		}
		return product;
	}

	/**
	 * Each key has its own try block, so one missing key does not stop the others; the section is
	 * never null.
	 */
	private static Section parseExamSection(JSONObject sectionJson) {

		final  Section section = new Section();

		try
		{
			section.setKey(sectionJson.getString("display_name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try
		{
			section.setLabel(sectionJson.getString("description"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try
		{
			section.setSections(parseTestGroups(sectionJson.getJSONArray("sections")));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try
		{
			// The nested "exam" object is stored as its JSON text in the note.
			section.setNote(sectionJson.getJSONObject("exam").toString());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return section;
	}

	/**
	 * Stops at the first element that is not an object and returns the sections collected before
	 * it.
	 */
	public static ArrayList<Section> parseExamSections(
			JSONArray sectionsArray) {
		final ArrayList<Section> sections = new ArrayList<Section>();
		try {
			for (int i = 0; i < sectionsArray.length(); i++) {
				Section section = parseExamSection(sectionsArray.getJSONObject(i));
				if (section != null) {
					sections.add(section);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sections;
	}

	private static Category parseTestGroup(JSONObject groupJson) {

		final  Category group = new Category();

		try
		{
			group.setName(groupJson.getString("display_name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		try
		{
			// getString converts a numeric value to text, so a total of 12 is stored as the code
			// "12".
			group.setCode(groupJson.getString("total_tests"));

		} catch (JSONException e) {
			e.printStackTrace();
		}


		try
		{
			JSONArray testsArray = groupJson.getJSONArray("tests");


			// A missing "tests" array leaves the group's cards unset.
			group.setCards(ExamListParser.parseExams(testsArray));

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return group;
	}

	public static ArrayList<Category> parseTestGroups(JSONArray groupsArray) {
		final ArrayList<Category> groups = new ArrayList<Category>();
		try {
			for (int i = 0; i < groupsArray.length(); i++) {
				Category group = parseTestGroup(groupsArray.getJSONObject(i));
				if (group != null) {
					groups.add(group);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return groups;
	}

	public void loadProducts(JSONObject response) {
		// Reset first, so an earlier list never outlives a failed load.
		products = new ArrayList<Catalog>();
		try {
			Boolean status = response.getBoolean("status");
			if (!status) {
				return;
			}
			JSONArray productArray = response.getJSONArray("data");
			products = parseProducts(productArray);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * product is not reset here, so a false status or parse failure leaves whatever the previous
	 * call stored.
	 */
	public void loadProduct(JSONObject response) {
		try {
			Boolean status = response.getBoolean("status");
			if (!status) {
				return;
			}
			JSONObject data = response.getJSONObject("data");
			product = parseProduct(data);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops at the first non-object element; earlier products are kept.
	 */
	private ArrayList<Catalog> parseProducts(JSONArray productsArray) {
		final ArrayList<Catalog> products = new ArrayList<Catalog>();
		try {
			for (int i = 0; i < productsArray.length(); i++) {
				Catalog product = parseProduct(productsArray.getJSONObject(i));
				if (product != null) {
					products.add(product);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return products;
	}

	public
	ArrayList<Catalog> getProducts() {

		return this.products;
	}

	public
	Catalog getProduct() {

		return this.product;
	}

}
