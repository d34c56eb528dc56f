/*
 * Maps test-result JSON onto SchoolRecord setters whose names do not match the keys. It handles
 * one result (loadTestResult, data object) or many (loadTestResults, data array). Each key is read
 * only when present, but all the keys share one try block, so a present value of the wrong type
 * stops every key after it. Some keys feed the same setter, and the later line wins.
 */
package app.exam.json;

import android.content.Context;

import app.model.SchoolRecord;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestResultParser 
{
	private Context context;
	private SchoolRecord testResult;
	private ArrayList<SchoolRecord> testResults;
	
	public TestResultParser(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The result is null only if the SchoolRecord constructor throws. Otherwise a record comes
	 * back even when parsing stopped partway.
	 */
	public static SchoolRecord parseTestResult(JSONObject jResult)
	{
		SchoolRecord result = null;
		
		try
		{
			result = new SchoolRecord();
			
			if(jResult.has("test_id"))
			{
				result.setRegion(jResult.getString("test_id"));
			}
			if(jResult.has("score"))
			{
				result.setName(jResult.getString("score"));
			}
			if(jResult.has("total_score"))
			{
				result.setIndex(jResult.getInt("total_score"));
			}
			if(jResult.has("accuracy"))
			{
				result.setTotal(jResult.getInt("accuracy"));
			}
			// When accuracy is also present, this overwrites it, so setTotal ends up holding the
			// percent value.
			if(jResult.has("accuracy_percent"))
			{
				result.setTotal(jResult.getInt("accuracy_percent"));
			}
			if(jResult.has("total_time"))
			{
				result.setScore(jResult.getDouble("total_time"));
			}
			if(jResult.has("time_taken"))
			{
				// Overwrites total_time when both keys exist, so setScore keeps time_taken.
				result.setScore(jResult.getDouble("time_taken"));
			}
			if(jResult.has("attempt_question_count"))
			{
				result.setOrder(jResult.getInt("attempt_question_count"));
			}
			if(jResult.has("correct_answer_count"))
			{
				result.setGrade(jResult.getInt("correct_answer_count"));
			}
			if(jResult.has("wrong_answer_count"))
			{
				result.setQuantity(jResult.getInt("wrong_answer_count"));
			}
			if(jResult.has("skipped_question_count"))
			{
				result.setSize(jResult.getInt("skipped_question_count"));
			}
			if(jResult.has("submit_time"))
			{
				result.setSubmitTime(jResult.getString("submit_time"));
			}
			if(jResult.has("test_data"))
			{
				// The whole test_data object is stored as its JSON text.
				result.setSchool((jResult.getJSONObject("test_data").toString()));
			}
			if(jResult.has("submit_time"))
			{
				// submit_time is written twice: once as the submit time and again through
				// setWebsite.
				result.setWebsite(jResult.getString("submit_time"));
			}
			if(jResult.has("test_name"))
			{
				result.setAddress(jResult.getString("test_name"));
			}
			if(jResult.has("exam_id"))
			{
				result.setPhone(jResult.getString("exam_id"));
			}
			if(jResult.has("exam_name"))
			{
				result.setFax(jResult.getString("exam_name"));
			}
			if(jResult.has("id"))
			{
				result.setEmail(jResult.getString("id"));
			}
			if(jResult.has("attempt_count"))
			{
				result.setVersion(jResult.getInt("attempt_count"));
			}
			if(jResult.has("questions_attempted"))
			{
				result.setLimit(jResult.getInt("questions_attempted"));
			}
			if(jResult.has("attempt_id"))
			{
				// When both id and attempt_id exist, setEmail ends up with attempt_id because it
				// runs later.
				result.setEmail(jResult.getString("attempt_id"));
			}
			if(jResult.has("start_time"))
			{
				result.setCode(jResult.getString("start_time"));
			}
			if(jResult.has("end_time"))
			{
				result.setUrl(jResult.getString("end_time"));
			}
			if(jResult.has("rating"))
			{
				result.setNote(jResult.getString("rating"));
			}
			if(jResult.has("status"))
			{
				// -1 marks an aborted attempt and 1 a submitted one whose solutions can be shown.
				result.setPages(jResult.getInt("status"));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		// Kept in a separate try so the collections array is still stored when an earlier key
		// stopped the first block.
		try
		{
			if(jResult.has("test_collections"))
			{
				result.setOptions(jResult.getJSONArray("test_collections"));
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return result;
	}
	
	/**
	 * Unlike loadTestResults, this does not reset testResult. A false status or a failure keeps
	 * the value from the previous call, which is null on first use.
	 */
	public void loadTestResult(JSONObject json)
	{
		try 
		{
			Boolean status = json.getBoolean("status");
			
			if(!status)
			{
				return;
			}
			
			testResult = parseTestResult(json.getJSONObject("data"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public void loadTestResults(JSONObject json)
	{
		// Reset first, so getTestResults returns an empty list after any failed load.
		testResults = new ArrayList<SchoolRecord>();
		
		try 
		{
			Boolean status = json.getBoolean("status");
			
			if(!status)
			{
				return;
			}
			
			testResults = parseTestResults(json.getJSONArray("data"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public SchoolRecord getTestResult()
	{
		return testResult;
	}
	
	public static ArrayList<SchoolRecord> parseTestResults(JSONArray jResults)
	{
		ArrayList<SchoolRecord> results = new ArrayList<SchoolRecord>();
		
		try 
		{
			// An element that is not an object ends the loop and keeps only the results parsed so
			// far.
			for(int i=0;i<jResults.length();i++)
			{
				SchoolRecord result = parseTestResult(jResults.getJSONObject(i));
				
				if(result != null)
				{
					results.add(result);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return results;
	}
	
	public ArrayList<SchoolRecord> getTestResults()
	{
		return testResults;
	}
}
