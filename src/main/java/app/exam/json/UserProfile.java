/*
 * A plain data holder that UserParser fills through its setters and callers read back through
 * getters. It can be passed between components by Java serialization.
 */
package app.exam.json;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Serializable user profile. JSONObject is not Serializable, so subscriptionData is transient and
 * is not carried by a serialized copy.
 */
public class UserProfile implements Serializable{
    /**
     * Keep this fixed while the fields stay compatible. Changing it makes copies serialized
     * earlier fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1L;
	private String id;
    private String username;
    private String email;
    private String profilePicUrl;
    private String mobileNo;
    private String name;
    private String thumbnail;
    /**
     * A primitive, so it reads as false until the setter runs.
     */
    private boolean mobileNoVerified;
    private String aboutMe;
	private transient JSONObject subscriptionData;
    /**
     * Boxed, so it is null until setHasActiveSubscription is called. Unboxing
     * getHasActiveSubscription() into a boolean before then throws NullPointerException.
     */
    private Boolean hasActiveSubscription;

    public void setName(String name){this.name = name;}
    public String getName(){return name;}
    public void setAboutMe(String aboutMe){this.aboutMe = aboutMe;}
    public void setEmail(String email){this.email = email;}
    public void setId(String id){this.id = id;}
    public void setProfilePicUrl(String url){this.profilePicUrl = url;}
    public void setUsername(String username) {this.username = username;}
    public void setMobileNo(String mobileNo){this.mobileNo = mobileNo;}
    public void setThumbnail(String thumbnail){this.thumbnail = thumbnail;}
	public JSONObject getSubscriptionData(){return subscriptionData;}
    public String getThumbnail(){return thumbnail;}
    public String getEmail(){return email;}
    public String getProfilePicUrl(){return profilePicUrl;}
    public String getMobileNo(){return mobileNo;}
    public boolean isMobileNoVerified(){return mobileNoVerified;}
	public Boolean getHasActiveSubscription() {return hasActiveSubscription;}
	public void setHasActiveSubscription(boolean hasActiveSubscription) {this.hasActiveSubscription = hasActiveSubscription;}
    public void setMobileNoVerified(boolean verified){this.mobileNoVerified = verified;}
	public void setSubscriptionData(JSONObject subscriptionData){this.subscriptionData = subscriptionData;}
}
