/*
 * Turns exam-list JSON into Lecture objects. loadExams checks the top-level status flag, hands the
 * data array to parseExams and keeps the resulting list for getExams. parseExams calls parseExam
 * once per array element. parseExam copies each exam key onto a Lecture setter whose name does not
 * match the key, so the key on each line is what ties the field to the server reply.
 */
package app.exam.json;

import android.content.Context;

import app.model.Lecture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamListParser
{
	private Context context;
	private ArrayList<Lecture> exams;
	
	public ExamListParser(Context context)
	{
		this.context = context;
	}
	
	/**
	 * The keys from id through exam_id, plus availableOffline, are read with throwing getters. The
	 * first one that is missing or has the wrong type jumps to the outer catch, and the partly
	 * filled Lecture is still returned. The result is null only if the Lecture constructor throws.
	 */
	public static Lecture parseExam(JSONObject jExam)
	{
		Lecture exam = null;
		
		try 
		{
			exam = new Lecture();
			exam.setTitle(jExam.getString("id"));
			exam.setDescription(jExam.getString("name"));
			exam.setAuthor(jExam.getString("slug"));
			exam.setThumbnail(jExam.getString("description"));
			exam.setVideoUrl(jExam.getString("difficulty_level"));
			exam.setSubtitle(jExam.getString("instructions"));
			exam.setSortOrder(jExam.getInt("duration"));
			exam.setLevel(jExam.getInt("marks_per_question"));
			exam.setDuration(jExam.getInt("question_count"));
			exam.setFree(jExam.getBoolean("has_section"));
			exam.setLanguage(jExam.getString("exam_name"));
			exam.setTeacher(jExam.getString("exam_id"));
			
			try
			{
				// Only the first collection is read. An empty or absent array throws here and is
				// caught, which leaves category and summary unset while parsing goes on.
				JSONObject collection = jExam.getJSONArray("collections").getJSONObject(0);
				exam.setCategory(collection.getString("id"));
				exam.setSummary(collection.getString("name"));
			}
			catch(JSONException je)
			{
				je.printStackTrace();
			}
			
			exam.setPublished(Boolean.valueOf(jExam.getBoolean("availableOffline")));
			// Each optional key from here on has its own catch, so a missing key skips only its
			// own setter.
			try{exam.setRank(jExam.getInt("negative_marks_per_question"));}catch (Exception ex){}
			try{exam.setStatus(jExam.getString("exam_slug"));}catch (Exception ex){}
			try{exam.setUpdatedAt(jExam.getLong("expire_on"));}catch (Exception ex){}
			try{exam.setCount(jExam.getInt("total_marks"));}catch (Exception ex){}
			try {exam.setNote(jExam.getJSONArray("collections").toString());} catch (Exception e) {try{e.printStackTrace();} catch (Exception ex){ex.printStackTrace();}}
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}	
		
		return exam;
	}
	
	public void loadExams(JSONObject json)
	{
		// Reset before parsing, so a false status or a failure leaves an empty list rather than
		// the previous result. getExams returns null only before the first load.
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
			// An element that is not an object throws out of the whole loop, so the list keeps
			// only the exams that came before it.
			for(int i=0;i<jExams.length();i++)
			{
				Lecture exam = parseExam(jExams.getJSONObject(i));
				
				if(exam != null)
				{
					exams.add(exam);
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
