// Stand-in for the AWS configuration reader: reads res/raw/awsconfiguration.json as the real one does.
package com.amazonaws.mobile.config;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class AWSConfiguration {
    private JSONObject json;

    public AWSConfiguration(Context context) {
        int id = context.getResources().getIdentifier("awsconfiguration", "raw", context.getPackageName());
        try (InputStream in = context.getResources().openRawResource(id)) {
            json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException("Failed to read awsconfiguration.json", e);
        }
    }
}
