/*
 * Reads the user object under data into a UserProfile. Each required key is read in its own try,
 * so one missing field does not block the rest. loadUser stores the profile only when status is
 * true, and getUser hands back whatever was last stored.
 */
package app.exam.json;

import org.json.JSONException;
import org.json.JSONObject;

public class UserParser 
{
	private UserProfile user;
	
	private UserProfile parseUser(JSONObject json)
	{
		UserProfile user = new UserProfile();
		
		try 
		{
			user.setId(json.getString("id"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setUsername(json.getString("username"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setName(json.getString("name"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setEmail(json.getString("email"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setAboutMe(json.getString("about_me"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setMobileNo(json.getString("mobile_no"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		try 
		{
			user.setMobileNoVerified(json.getBoolean("mobile_no_verified"));
		} 
		catch (Exception e) 
		{
            e.printStackTrace();
		}
		
		try 
		{
			// The picture URL sits inside a nested profile_pic object. A missing object or a
			// missing file_url leaves the URL unset.
			user.setProfilePicUrl(json.getJSONObject("profile_pic").getString("file_url"));
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		
		// The opt getters below return defaults instead of throwing when a key is absent or has
		// the wrong type. For example, a missing has_active_subscription gives false.
		user.setHasActiveSubscription(json.optBoolean("has_active_subscription"));
		user.setHasActiveSubscription(json.optBoolean("has_active_subscription"));
		user.setSubscriptionData(json.optJSONObject("subscription_data"));
		user.setThumbnail(json.optString("thumbnail"));
		
		return user;
	}
	
	/**
	 * user is not cleared first, so a false status or a missing data object keeps the previous
	 * profile. That profile is null before the first successful load.
	 */
	public void loadUser(JSONObject json)
	{
		try 
		{
			Boolean status = json.getBoolean("status");
			
			if(!status)
			{
				return;
			}
			
			user = parseUser(json.getJSONObject("data"));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	public UserProfile getUser()
	{
		return user;
	}
}
