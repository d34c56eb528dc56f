/*
 * Serializable set of postal, phone, web and email details plus a region and a verified flag.
 * Every field starts null, and each setter stores its argument as given with no format check.
 * altPhone can be set but has no getter, so it leaves the object only through serialization. The
 * fixed serialVersionUID keeps older streams loadable after fields are added.
 */
package app.model;

import java.io.Serializable;

public class ContactInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String city;
    private String street;
    private String zipCode;
    private String country;
    private String phone;
    private String fax;
    private String website;
    private String email;
    private String mobile;
    private String altPhone;
    private String region;
    /**
     * A Boolean object rather than a primitive, so it has three states: null until setVerified is
     * called, then true or false.
     */
    private Boolean verified;

    public String getCountry() {
        return country;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getWebsite() {
        return website;
    }

    public String getFax() {
        return fax;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getStreet() {
        return street;
    }


    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAltPhone(String altPhone) {
        this.altPhone = altPhone;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setWebsite(String website) {
        this.website = website;
    }


    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * Returning the Boolean field as a primitive unboxes it, so this throws NullPointerException
     * while verified is still null, including after setVerified(null); set it to true or false
     * before calling.
     */
    public boolean isVerified() {
        return verified;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }
}
