package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Forwards a Volley error to the client callback along with the request tag.
 */
class SubmitErrorListener implements Response.ErrorListener
{
	final ApiRequest apiClient;
	final String tag;
	
	SubmitErrorListener(ApiRequest apiClient,String tag)
	{
		this.apiClient = apiClient;
		this.tag = tag;
	}

	@Override
	public void onErrorResponse(VolleyError error) 
	{
		apiClient.callback.onError(error,tag);
	}
	
}
