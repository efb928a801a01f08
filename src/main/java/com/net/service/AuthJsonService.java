/*
 * Wraps the user2 authentication and index2 investment-info endpoints: each method fills a string
 * map, sends it through getJSON and turns the reply into a boolean, an inner JSON object or null.
 * Most methods treat success as a "code" field equal to HTTP_OK (200), and because optInt yields 0
 * when the field is missing, such replies count as failure. user2_auth and user2_authUpdate send
 * nearly the same fields and apply the same rule to image values. The update additionally sends
 * authId and always puts telephone.
 */
package com.net.service;

import android.content.Context;

import com.utils.LogUtil;
import com.utils.StringUtil;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonService extends BaseJSONService {

    private static final String TAG = "AuthJsonService";

    public AuthJsonService(Context context) {
        super(context);
    }

    public JSONObject user2_authGet() {
        Map<String,String> data = new HashMap<String,String>();

        String uri = "user2/authGet";
        JSONObject json = getJSON(null, uri, data, true);

        if (json == null) return null;
        // Unlike index2_getInvestInfo, this checks the code before reading data, so a non-200
        // reply returns null even if it carries data.
        int code = json.optInt("code");
        if (HttpURLConnection.HTTP_OK != code) {
            return null;
        }

        JSONObject dataObj = json.optJSONObject("data");
        if (dataObj == null) return null;
        // May be null when "userAuth" is absent or not an object.
        JSONObject userAuth = dataObj.optJSONObject("userAuth");
        return userAuth;
    }

    public boolean user2_auth(int companyId, String name, String city, String cardId, String
            companyName, String cardIdInfo, String companyImage, String mobile) {
        HashMap data = new HashMap();
        data.put("companyId", companyId + "");
        data.put("name", name);
        data.put("cardId", cardId);
        data.put("companyName", companyName);
        data.put("city", city);
        // telephone is sent only when the mobile value passes StringUtil.checkStr.
        if(StringUtil.checkStr(mobile)){data.put("telephone",mobile);}
        if (StringUtil.checkStr(cardIdInfo) && !cardIdInfo.startsWith("http://")) {
            data.put("cardIdInfo", cardIdInfo);
        }
        if (StringUtil.checkStr(companyImage) && !companyImage.startsWith("http://")) {
            data.put("companyInfo", companyImage);
        }

        String uri = "user2/auth";
        JSONObject json = getJSON(null, uri, data, true);

        if (json == null) return false;
        int code = json.optInt("code");

        if (HttpURLConnection.HTTP_OK != code) {
            return false;
        }
        return true;
    }

    public boolean user2_authUpdate(int companyId, int authId, String city, String name, String cardId, String companyName,
                       String cardIdInfo, String companyImage, String mobile) {

        HashMap<String,String> data = new HashMap();
        data.put("authId", String.valueOf(authId));
        data.put("companyId", String.valueOf(companyId));
        data.put("name", name);
        data.put("cardId", cardId);
        data.put("companyName", companyName);
        data.put("city",city);
        // Here telephone is put without the StringUtil.checkStr guard that user2_auth applies.
        data.put("telephone",mobile);

        if (StringUtil.checkStr(cardIdInfo) && !cardIdInfo.startsWith("http://")) {
            data.put("cardIdInfo", cardIdInfo);
        }
        if (StringUtil.checkStr(companyImage) && !companyImage.startsWith("http://")) {
            data.put("companyInfo", companyImage);
        }

        String uri = "user2/authUpdate";

        JSONObject json = getJSON(null, uri, data, true);
        if (json == null) {
            return false;
        }
        int code = json.optInt("code");

        if (HttpURLConnection.HTTP_OK != code) {
            return false;
        }

        return true;
    }

    public boolean index2_addInvestInfo(final int index, final int amount, final int term, final String investTime, final int repaymentType, final double rate, final String image, final String cardImg, final String repaymentDate, final int companyId, final String companyName) {

        HashMap data = new HashMap();
        data.put("id", index + "");
        data.put("amount", amount + "");
        data.put("term", term + "");
        // investTime is sent only if it passes StringUtil.checkStr and contains a dash; otherwise
        // the key is omitted.
        if (StringUtil.checkStr(investTime) && investTime.contains("-")) {
            data.put("investTime", investTime + "");
        }

        data.put("repaymentType", repaymentType + "");
        // The double becomes text by string concatenation, so a rate of 5 is sent as "5.0" and
        // 4.75 as "4.75".
        data.put("rate", rate + "");
        data.put("image", image);
        data.put("cardImg",cardImg);
        data.put("repaymentDate",repaymentDate);
        data.put("companyId",companyId+"");
        data.put("companyName",companyName);

        if (StringUtil.checkStr(image) && !image.startsWith("http")) {
        }

        String uri = "index2/addInvestInfo";
        JSONObject json = getJSON(null, uri, data, true);
        // Success requires both a non-null reply and a code of 200; every other case returns
        // false.
        if (json != null && HttpURLConnection.HTTP_OK == json.optInt("code")) {
            return true;
        }
        return false;
    }

    public JSONObject index2_getInvestInfo(int getIndex) {
        HashMap data = new HashMap();
        data.put("id", getIndex + "");
        String uri = "index2/getInvestInfo";
        JSONObject json = getJSON(null, uri, data, true);
        // Logs the id and the full reply before the null check, so a failed request is logged as
        // "json is null".
        LogUtil.d(TAG, "id is " + getIndex + ",json is " + json);
        if (json == null) {
            return null;
        }
        // The code field is not checked here; any non-null reply returns its "data" object, or
        // null if that is absent.
        return json.optJSONObject("data");
    }

}
