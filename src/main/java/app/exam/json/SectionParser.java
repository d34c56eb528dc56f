/*
 * Builds Unit objects from section JSON, each holding Question placeholders for the question ids
 * it lists. loadSections checks the status flag and passes the data array to parseSections, which
 * calls parseSection for each element. Every field is read in its own try, so a missing key leaves
 * only that field unset.
 */
package app.exam.json;

import android.content.Context;

import app.model.Question;
import app.model.Unit;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionParser 
{
	private final Context context;
	private ArrayList<Unit> sections;
	
	public SectionParser(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Always returns a Unit. A section that has none of the keys still yields an empty one.
	 */
	private Unit parseSection(JSONObject section)
	{
		Unit unit = new Unit();
		
		try 
		{
			unit.setName(section.getString("id"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			unit.setCode(section.getString("name"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			unit.setLevel(section.getInt("question_count"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			// Each listed id becomes a Question that has only its code set.
			unit.setQuizzes(parseQuestions(section.getJSONArray("questions"))); 
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return unit;
	}
	
	public void loadSections(JSONObject json)
	{
		// Reset first, so a false status or a failure leaves an empty list instead of the last
		// result.
		sections = new ArrayList<Unit>();
		
		try 
		{
			Boolean status = json.getBoolean("status");
			
			if(!status)
			{
				return;
			}
			
			sections = parseSections(json.getJSONArray("data"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	public ArrayList<Unit> parseSections(JSONArray sections)
	{
		ArrayList<Unit> units = new ArrayList<Unit>();
		
		try 
		{
			for(int i=0;i<sections.length();i++)
			{
				Unit unit = parseSection(sections.getJSONObject(i));
				
				if(unit != null)
				{
					units.add(unit);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return units;
	}
	
	private ArrayList<Question> parseQuestions(JSONArray questions)
	{
		ArrayList<Question> qs = new ArrayList<Question>();
		
		for(int i=0;i<questions.length();i++)
		{
			try 
			{
				// The questions array must hold plain strings. A number or an object fails this
				// cast and is caught, and only that element is dropped.
				String questionId = (String)questions.get(i);
				Question q = new Question();
				q.setCode(questionId);
				qs.add(q);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		return qs;
	}

	public ArrayList<Unit> getSections()
	{
		return sections;
	}
}
