package app.exam.json;

import android.content.Context;

import app.model.Lecture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps one exam JSON record onto the shared Lecture model, whose setters are reused for unrelated
 * exam fields, so read the key names, not the setter names.
 */
public class ExamListParser
{
	private Context context;
	private ArrayList<Lecture> exams;
	
	public ExamListParser(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Returns null only if the Lecture constructor throws. A missing required key leaves a partly
	 * filled Lecture rather than null.
	 */
	public static Lecture parseExam(JSONObject jExam)
	{
		Lecture m = null;
		
		try 
		{
			m = new Lecture();
			// Keys up to exam_id are required. The first missing or mistyped one aborts the rest,
			// and later fields keep their defaults.
			m.setTitle(jExam.getString("id"));
			m.setDescription(jExam.getString("name"));
			m.setAuthor(jExam.getString("slug"));
			m.setThumbnail(jExam.getString("description"));
			m.setVideoUrl(jExam.getString("difficulty_level"));
			m.setSubtitle(jExam.getString("instructions"));
			m.setSortOrder(jExam.getInt("duration"));
			m.setLevel(jExam.getInt("marks_per_question"));
			m.setDuration(jExam.getInt("question_count"));
			m.setFree(jExam.getBoolean("has_section"));
			m.setLanguage(jExam.getString("exam_name"));
			m.setTeacher(jExam.getString("exam_id"));
			
			try
			{
				// Only the first collection is read. If the array is missing or empty, category
				// and summary stay unset and parsing carries on.
				JSONObject collection = jExam.getJSONArray("collections").getJSONObject(0);
				m.setCategory(collection.getString("id"));
				m.setSummary(collection.getString("name"));
			}
			catch(JSONException je)
			{
				je.printStackTrace();
			}
			
			// Required again. A missing availableOffline skips every optional field below.
			m.setPublished(Boolean.valueOf(jExam.getBoolean("availableOffline")));
			// Each optional key gets its own try, so one absent value leaves only that field
			// unset.
			try{m.setRank(jExam.getInt("negative_marks_per_question"));}catch (Exception ex){}
			try{m.setStatus(jExam.getString("exam_slug"));}catch (Exception ex){}
			try{m.setUpdatedAt(jExam.getLong("expire_on"));}catch (Exception ex){}
			try{m.setCount(jExam.getInt("total_marks"));}catch (Exception ex){}
			// Keeps the whole collections array as text, not just the first entry.
			try {m.setNote(jExam.getJSONArray("collections").toString());} catch (Exception e) {try{e.printStackTrace();} catch (Exception ex){ex.printStackTrace();}}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		return m;
	}
	
	public void loadExams(JSONObject json)
	{
		// Reset before parsing, so a false status or any failure leaves an empty list, never null
		// and never the previous result.
		exams = new ArrayList<Lecture>();
		
		try 
		{
			Boolean status = json.getBoolean("status");
			
			if(!status)
			{
				return;
			}
			
			exams = parseExams(json.getJSONArray("data"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public static ArrayList<Lecture> parseExams(JSONArray jExams)
	{
		ArrayList<Lecture> exams = new ArrayList<Lecture>();
		
		try 
		{
			// Any failure on one element stops the loop. Elements already parsed are still
			// returned.
			for(int i=0;i<jExams.length();i++)
			{
				Lecture l = parseExam(jExams.getJSONObject(i));
				
				if(l != null)
				{
					exams.add(l);
				}
			}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		return exams;
	}
	
	public ArrayList<Lecture> getExams()
	{
		return exams;
	}
}
