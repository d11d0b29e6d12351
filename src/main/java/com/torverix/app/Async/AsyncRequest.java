/*
 * Runs one form POST on AsyncTask's background thread and turns the JSON reply into a
 * MessageResponse, built from its status object, plus an Output whose lists depend on op. The link
 * to post to is the first execute argument, passed through Controller.getLink, while op only
 * selects which arrays are parsed. A reply carrying a user also replaces the stored session under
 * CONST_APP, whatever the op. Callers set the listener before execute; onPreExecute and
 * onPostExecute bracket the work with the loading dialog on the main thread.
 */
package com.torverix.app.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.torverix.app.Controller;
import com.torverix.app.Dialog.DialogLoading;
import com.torverix.app.Object.City;
import com.torverix.app.Object.Country;
import com.torverix.app.Object.Doctor;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.Output;
import com.torverix.app.Object.PayType;
import com.torverix.app.Object.Questions;
import com.torverix.app.Object.Spec;
import com.torverix.app.Object.Users;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * Posts the map as a form and reads the reply's status and the list of its op: "1" login, "2"
 * getConstant, "3" registerUser, "5" getQuestion, "6" getCity, "7" getDoctors. A loading dialog
 * stays visible until the result is passed to the listener on the main thread. A failed request
 * gives code "0" with a message, and empty lists.
 */
public class AsyncRequest extends AsyncTask<String, Integer, Pair<MessageResponse, Output>> {
    String TAG = getClass().getSimpleName();

    public interface OnTaskCompleted {
        void onTaskCompleted(Pair<MessageResponse, Output> result);
    }

    public OnTaskCompleted listener;
    Context cx;
    String op;
    HashMap<String, ?> map;
    DialogLoading mDialogLoading;

    public AsyncRequest(Context cx, String op, HashMap<String, ?> map) {
        this.cx = cx;
        this.op = op;
        this.map = map;
        mDialogLoading = new DialogLoading(cx);
    }

    public String getOp() {
        return op;
    }

    public void setListener(OnTaskCompleted listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialogLoading.setMsg("جاري التحميل");
        mDialogLoading.showDialog();
    }

    @Override
    protected Pair<MessageResponse, Output> doInBackground(String... strings) {
        // This starts as the failure value and is replaced only when the status object parses, so
        // any exception on the way leaves code "0".
        MessageResponse mMessageResponse = new MessageResponse("", "0", "تعذر الاتصال بالخادم");
        JSONObject mJSONObject = new JSONObject();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(Controller.getLink(strings[0])).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Every request carries the stored device id. Token is added only when the stored user
            // has a non-empty one; the Users default of "" covers the case where no user was
            // saved.
            conn.addRequestProperty("s_udid", Controller.getDataSh("SH_UDID"));
            if (!Controller.getUserSh("CONST_APP").getToken().equals("")) {
                conn.addRequestProperty("Token", Controller.getUserSh("CONST_APP").getToken());
            }
            StringBuilder body = new StringBuilder();
            // Builds an x-www-form-urlencoded body from each entry's String.valueOf, with keys and
            // values encoded as UTF-8: {a=1, q=hi there} gives a=1&q=hi+there, or the reverse, in
            // the map's iteration order. A null value becomes the text null.
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            OutputStream os = conn.getOutputStream();
            os.write(body.toString().getBytes("UTF-8"));
            os.close();
            // The \\A delimiter makes next() return the whole stream as one token. An empty body
            // throws, and an HTTP error status makes getInputStream throw; both are caught below.
            mJSONObject = new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
            conn.disconnect();
            // mJSONObject is already set at this point, so a reply whose status is missing or
            // malformed still has its lists parsed by getOutput, only with the code left at "0".
            JSONObject status = mJSONObject.getJSONObject("status");
            mMessageResponse = new MessageResponse(status.getString("success"), status.getString("code"), status.getString("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new Pair<>(mMessageResponse, getOutput(mJSONObject));
    }

    private Output getOutput(JSONObject json) {
        Output mOutput = new Output();
        // Any op's reply with a non-empty user array stores its first element as the session,
        // taking the token and name from s_token and s_username.
        JSONArray a = getArray(json, "user");
        if (a.length() > 0) {
            Users mUsers = new Users();
            mUsers.setToken(a.optJSONObject(0).optString("s_token"));
            mUsers.setUserName(a.optJSONObject(0).optString("s_username"));
            Controller.saveDataSh(cx, "CONST_APP", Controller.mGson.toJson(mUsers));
            mOutput.setmUsers(mUsers);
        }
        // optString yields "" for a missing key, so every parsed field is non-null; an op outside
        // the four cases sets no list on the Output.
        switch (op) {
            case "2":
                ArrayList<Country> mListCountry = new ArrayList<>();
                a = getArray(json, "countries");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    mListCountry.add(new Country(o.optString("id"), o.optString("name"), "", o.optString("call_key"), o.optString("image")));
                }
                mOutput.setmListCountry(mListCountry);
                ArrayList<Spec> mListSpec = new ArrayList<>();
                a = getArray(json, "specs");
                for (int i = 0; i < a.length(); i++) {
                    mListSpec.add(new Spec(a.optJSONObject(i).optString("id"), a.optJSONObject(i).optString("name")));
                }
                mOutput.setmListSpec(mListSpec);
                ArrayList<PayType> mListPayType = new ArrayList<>();
                a = getArray(json, "pay_types");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    mListPayType.add(new PayType(o.optString("id"), o.optString("name"), o.optString("price")));
                }
                mOutput.setmListPayType(mListPayType);
                break;
            case "5":
                ArrayList<Questions> mListQuestions = new ArrayList<>();
                a = getArray(json, "questions");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    mListQuestions.add(new Questions(o.optString("id"), o.optString("question"), o.optString("date"),
                            o.optString("diagnose"), o.optString("treatment"), o.optString("paid")));
                }
                mOutput.setmListQuestions(mListQuestions);
                break;
            case "6":
                ArrayList<City> mListCity = new ArrayList<>();
                a = getArray(json, "cities");
                for (int i = 0; i < a.length(); i++) {
                    mListCity.add(new City(a.optJSONObject(i).optString("id"), a.optJSONObject(i).optString("name")));
                }
                mOutput.setmListCity(mListCity);
                break;
            case "7":
                ArrayList<Doctor> mListDoctor = new ArrayList<>();
                a = getArray(json, "doctors");
                for (int i = 0; i < a.length(); i++) {
                    JSONObject o = a.optJSONObject(i);
                    mListDoctor.add(new Doctor(o.optString("id"), o.optString("name"), o.optString("country")));
                }
                mOutput.setmListDoctor(mListDoctor);
                break;
            default:
                break;
        }
        return mOutput;
    }

    private JSONArray getArray(JSONObject json, String key) {
        // optJSONArray gives null for a missing key or a non-array value; returning an empty array
        // instead makes the loops run zero times.
        JSONArray a = json.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    @Override
    protected void onPostExecute(Pair<MessageResponse, Output> result) {
        super.onPostExecute(result);
        // The dialog is hidden before the listener runs; with no listener, the result is dropped.
        mDialogLoading.hideDialog();
        if (listener != null) listener.onTaskCompleted(result);
    }
}
