/*
 * Serializable holder for an account's token, nickname, email, avatar URL, phone and address,
 * where each setter stores its argument as given and only phone and address can be read back. With
 * no serialVersionUID declared, Java serialization computes one from the class shape, so adding or
 * removing a field changes it and older streams stop loading.
 */
package app.model;

import java.io.Serializable;

public class AccountProfile implements Serializable {
    private String token;
    private String nickname;
    private String email;
    private String avatarUrl;
    private String phone;
    private String address;

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }


    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
