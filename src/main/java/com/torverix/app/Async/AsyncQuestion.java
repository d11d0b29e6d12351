/*
 * Uploads a question as a multipart/form-data POST while a loading dialog is shown, then reports
 * the parsed status and user data to a listener. onPreExecute shows the dialog, doInBackground
 * runs postQuestion, and onPostExecute hides the dialog before calling the listener. postQuestion
 * writes each MyRequest as a text part through addParam or as a file part through addFile, then
 * closes the body with the final boundary. On HTTP 200 it saves the returned token. The request
 * stream and the result live in fields shared by these methods.
 */
package com.torverix.app.Async;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import com.torverix.app.Controller;
import com.torverix.app.Dialog.DialogLoading;
import com.torverix.app.Object.MessageResponse;
import com.torverix.app.Object.MyRequest;
import com.torverix.app.Object.Users;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AsyncQuestion extends AsyncTask<String, Integer, Pair<MessageResponse, Users>> {
    String response, Res;

    DataOutputStream mDataOutputStream;
    String end = "\r\n";
    String twoHyphens = "--";
    /**
     * Used by both the Content-Type header and every part delimiter; the two must match for the
     * server to split the body.
     */
    String boundary = "******";
    String charset = "UTF-8";
    JSONObject mJSONObject;
    JSONArray mJSONArray;
    HashMap<String, String> postData;
    MessageResponse mMessageResponse;
    /**
     * Stays null unless postQuestion reaches one of its output assignments.
     */
    Pair<MessageResponse, Users> output;
    String TAG = getClass().getSimpleName();
    public interface OnTaskCompleted {
        void onTaskCompleted(Pair<MessageResponse, Users> result);
    }
    DialogLoading mDialogLoading;
    BufferedWriter writer;

    Users mUsers;
    public OnTaskCompleted listener;

    public OnTaskCompleted getListener() {
        return listener;
    }

    public void setListener(OnTaskCompleted listener) {
        this.listener = listener;
    }

    Context cx;

    ArrayList<MyRequest> mMyRequest;

    public AsyncQuestion(Context cx, ArrayList<MyRequest> mMyRequest) {
        this.cx = cx;
        this.mMyRequest = mMyRequest;
        mDialogLoading = new DialogLoading(cx);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mDialogLoading.setMsg("جاري إضافة استشارة");
        mDialogLoading.showDialog();
    }

    @Override
    protected Pair<MessageResponse, Users> doInBackground(String... strings) {
        // Any exception inside postQuestion leaves output null, so listeners must accept a null
        // pair as well as a pair of nulls.
        postQuestion(strings[0]);
        return output;
    }

    @Override
    protected void onPostExecute(Pair<MessageResponse, Users> messageResponseDataPair) {
        super.onPostExecute(messageResponseDataPair);
        mDialogLoading.hideDialog();
        // Called even when the result is null, and always after the dialog is hidden.
        if (listener != null) listener.onTaskCompleted(messageResponseDataPair);
    }


    public void postQuestion(String link) {
        try {
            HttpURLConnection conn = null;
            URL serverAddress;
            serverAddress = new URL(Controller.getLink(link));

            //Set up the initial connection
            conn = (HttpURLConnection) serverAddress.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty(
                    "Content-Type", "multipart/form-data;boundary=" + this.boundary);
            conn.addRequestProperty("s_udid", Controller.getDataSh("SH_UDID"));
            // The Token header is added only when the stored user has a non-empty token.
            if (!Controller.getUserSh("CONST_APP").getToken().equals("")) {
                conn.addRequestProperty("Token", Controller.getUserSh("CONST_APP").getToken());
            }
            // Headers must all be set before this point, because opening the output stream starts
            // the request.
            mDataOutputStream = new DataOutputStream(conn.getOutputStream());


            //adds the params to request depending on request type
            for (int i = 0; i < mMyRequest.size(); i++) {
                if (!mMyRequest.get(i).getIsImg()) {
                    addParam(mMyRequest.get(i).getKey(), mMyRequest.get(i).getVal());
                } else {
                    addFile(mMyRequest.get(i).getKey(), mMyRequest.get(i).getVal());
                }
            }
            // Closing delimiter: the boundary with trailing hyphens, --******--, ends the body.
            mDataOutputStream.writeBytes(this.twoHyphens + this.boundary + this.twoHyphens + this.end);

            mDataOutputStream.close();
            InputStream is = conn.getInputStream();
            int statusCode = conn.getResponseCode();
            mMessageResponse = new MessageResponse();
            // Only HTTP 200 is parsed. The body must hold a status with code, message and success,
            // a user array and a question object, or the JSON calls throw and output stays null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                response = convertInputStreamToString(is);
                mJSONObject = new JSONObject(response);
                mMessageResponse.setCode(mJSONObject.getJSONObject("status").getString("code"));
                mMessageResponse.setMessage(mJSONObject.getJSONObject("status").getString("message"));
                mMessageResponse.setSuccess(mJSONObject.getJSONObject("status").getString("success"));
                mUsers = new Users();
                mJSONArray = mJSONObject.getJSONArray("user");
                // An empty user array leaves the token unset.
                if (mJSONArray.length() > 0) {
                    mUsers.setToken(mJSONArray.getJSONObject(0).getString("s_token"));
                }

                // The user is saved before the question id is set, so the stored copy carries only
                // the token.
                Controller.saveDataSh(cx, "CONST_APP", Controller.mGson.toJson(mUsers));
                mUsers.setQues_id(mJSONObject.getJSONObject("question").getString("id"));
                output = new Pair<>(mMessageResponse, mUsers);
            } else {
                response = null;
                mMessageResponse.setCode("" + statusCode);
                mMessageResponse.setMessage("");
                mMessageResponse.setSuccess("");
                // The status code recorded in mMessageResponse is not passed on; the listener
                // receives a pair of nulls.
                output = new Pair<>(null, null);

            }
            is.close();
            conn.disconnect();



        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    private String convertInputStreamToString(InputStream is) {
        // Line breaks are dropped, so a body split across two lines such as {"a": and 1} becomes
        // {"a":1}. A read error returns whatever was read so far.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder result = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result.toString();

    }


    public void addParam(String name, final String value) {
        try {
            // Each text part opens with a boundary line, then its disposition header, a blank line
            // and the UTF-8 value.
            mDataOutputStream.writeBytes(this.twoHyphens + this.boundary + end);

            mDataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"" + this.end);
            mDataOutputStream.writeBytes(end);
            mDataOutputStream.write(value.getBytes("utf-8"));
            mDataOutputStream.writeBytes(this.end);
            // A boundary line is also written after the value, so the next part opens behind it.
            mDataOutputStream.writeBytes(this.twoHyphens + this.boundary + this.end);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addFile(String name, String filePath) {
        try {
            // The filename is the text after the last slash, e.g. /sdcard/Pictures/scan.jpg gives
            // scan.jpg; a path with no slash is used whole.
            final String filename = filePath.substring(filePath.lastIndexOf("/") + 1);
            // No opening boundary is written here; the part relies on the boundary line left at
            // the end of the preceding addParam or addFile.
            mDataOutputStream.writeBytes("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"" + this.end);
            mDataOutputStream.writeBytes(this.end);
            try (FileInputStream fis = new FileInputStream(filePath)) {
                // The file is copied in chunks of up to 8192 bytes, so it is never held in memory
                // all at once.
                byte[] buffer = new byte[8192];
                int length = -1;
                while ((length = fis.read(buffer)) != -1) {// iterate file from InputStream
                    mDataOutputStream.write(buffer, 0, length);// write bytes from file
                }
            }// the stream is closed here, also when a write fails

            mDataOutputStream.writeBytes(this.end);
            // Trailing boundary line that the next part or the closing delimiter follows.
            mDataOutputStream.writeBytes(this.twoHyphens + this.boundary + this.end);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


}
