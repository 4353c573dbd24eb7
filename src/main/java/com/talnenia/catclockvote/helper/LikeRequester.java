package com.talnenia.catclockvote.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talnenia.catclockvote.MainActivity;
import com.talnenia.catclockvote.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h4>从服务端取得点赞数</h4>
 * <p>
 * 用来向服务端请求点赞数
 * 可以取得点赞数，也可以提交点赞。实现了网络检查机能
 * 当网络可用时，访问服务端，当网络不可用时，提示无网络连接信息。
 */
public class LikeRequester extends AsyncTask<Void, Integer, Integer> {

    /** 提交点赞的action */
    public static final int SAVE_LIKE_ACTION = 1;
    /** 取得点赞的action */
    public static final int GET_LIKE_ACTION = 2;
    /** 保存点赞的服务端参数 */
    private final String SAVE_LIKE_ACTION_PARAM = "saveLike";
    /** 取得点赞的服务端参数 */
    private final String GET_LIKE_ACTION_PARAM = "getLike";
    /** 当前任务的action */
    private int action;
    /** 当前操作所来自的View */
    private View rootView;
    /** 用于取得资源的Context */
    private Context context;

    /**
     * 构造类并初始化
     *
     * @param action 任务头
     * @param rootView 取得点赞或者提交点赞操作时的当前活动的View
     * @param context 用于取得资源等操作
     */
    public LikeRequester(int action, View rootView, Context context) {
        // The stored View is searched for the like count TextView after the request finishes, and
        // the Context supplies the connectivity service, the Toast and its string.
        this.action = action;
        this.rootView = rootView;
        this.context = context;
    }


    /**
     * 在后台执行的任务
     * 会向服务端请求取得一段实时信息
     *
     * @param params 不需要
     * @return 取得点赞数
     */
    @Override
    protected Integer doInBackground(Void... params) {

        // 判断网络是否可用
        ConnectivityManager cm =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as usable. With no active network, info is
        // null and the request is skipped.
        boolean connectFlg = (info != null && info.isConnectedOrConnecting());

        // 接受服务端数据 JSON格式的字符串
        String resojsonStr = null;

        // The offline notice goes through publishProgress so the Toast is shown on the UI thread.
        // resojsonStr stays null, so the result becomes -1 and the count shows "-".
        if(!connectFlg) {
            // 网络不可用的场合，给予提示信息
            publishProgress(-1);
        }else{
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            try {
                // Construct the URL for the current query url. The like.server.url setting can
                // point it at another server.
                final String BASE_URL = System.getProperty("like.server.url", "http://203.0.113.1/service/clock/clock.php");

                // Action参数会根据提交点赞（和取得点赞时区分）
                // resource_id参数是当前显示的背景图片对应的编号
                // r参数对其值没有实际含义，只是为了能在每次提交的URL都不一样来抑制自动缓存
                Uri uri = Uri.parse(BASE_URL);
                Uri.Builder builder = uri.buildUpon();
                // Any action other than SAVE_LIKE_ACTION sends getLike.
                builder.appendQueryParameter("action", action == SAVE_LIKE_ACTION ? SAVE_LIKE_ACTION_PARAM : GET_LIKE_ACTION_PARAM);

                // This reads the entry one before MainActivity.currentBgIndex and wraps to the
                // last one. For example, an index of 0 with five entries sends actorArray[4].
                // currentBgIndex must not exceed actorArray.length.
                int resourceIndex = MainActivity.currentBgIndex - 1;
                // 索引小于0的场合，取最后一个
                if(resourceIndex < 0){
                    resourceIndex = MainActivity.actorArray.length - 1;
                }

                builder.appendQueryParameter("resource_id", "" + MainActivity.actorArray[resourceIndex]);

                Calendar calendar = Calendar.getInstance();
                builder.appendQueryParameter("r", calendar.getTimeInMillis() + "");

                URL url = new URL(builder.toString());

                // Create the request, and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                // The connect attempt waits up to 30000 ms, which is 30 s.
                urlConnection.setConnectTimeout(30000);
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                // readLine drops line terminators, so each line gets a newline added back.
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty; the empty string is treated as no data when parsed.
                }
                resojsonStr = buffer.toString();
            } catch (IOException e) {
                Log.e("LikeRequester", "Error ", e);
                // A network or read error is treated the same as no data: the result is -1 and the
                // count shows "-".
                resojsonStr = null;
            } finally {
                // Both the connection and the reader are released whether or not the read
                // succeeded.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (final IOException e) {
                        Log.e("LikeRequester", "Error closing stream", e);
                    }
                }
            }
        }

        try {
            return getLikeFromJson(resojsonStr);
        }catch (JSONException jsonEx){
            Log.e("LikeRequester", jsonEx.getMessage(), jsonEx);
            jsonEx.printStackTrace();
        }
        // A reply that is not valid JSON, or a success reply without "like", ends here, so the
        // count shows "0" rather than "-".
        return 0;
    }

    /**
     * 任务执行进度通知
     * 在网络无连接的情况，给予相关提示
     *
     * @param values 通知信息
     */
    @Override
    protected void onProgressUpdate(Integer... values) {
        // 网络无连接的场合，给予相关提示
        if(values[0] == -1){
            Toast toast = Toast.makeText(context, context.getResources().getString(R.string.no_connection_alert), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * 后台任务执行完成之后的动作
     *
     * @param result 取得点赞数量
     */
    @Override
    protected void onPostExecute(Integer result) {

        // 取得当前点赞的TextView
        TextView likecountView = (TextView)rootView.findViewById(R.id.like_count_textView);

        // If the view does not hold the count TextView, the result is dropped.
        if(likecountView != null) {
            // 根据取得点赞数值设定最终显示的点赞数
            String language = Locale.getDefault().getLanguage();
            String votecount = getVoteDisplay(result, language);
            likecountView.setText(votecount);
        }
    }

    /**
     * 取得最终显示的点赞文本
     *
     * @param result 取得点赞数值
     * @param language 当前语言
     * @return 点赞文本
     */
    private String getVoteDisplay(Integer result, String language) {

        // 赞的文本
        String votecount = "";

        if(result == null || result == 0) {
            votecount = "0";
        } else if(result == -1) {
            votecount = "-";
        }else{
            // 转换数值单位
            NumberFormat nf = NumberFormat.getInstance();
            // Japanese splits the count into 億 and 万 groups. For example, 123456789 becomes
            // "1億2345万6,789", using the default locale's grouping for the remainder. A negative
            // count other than -1 gives an empty string.
            if (language.equals("ja")) {
                // 优先级 億 > 万 > 个
                // 取得億单位数值
                int likeNum = result / 100000000;
                if (likeNum > 0) {
                    votecount += likeNum + "億";
                }
                // 剩余的点赞数
                result = result % 100000000;

                // 取得万单位数值
                likeNum = result / 10000;
                if (likeNum > 0) {
                    votecount += likeNum + "万";
                }

                // 剩余的点赞数
                result = result % 10000;
                if (result > 0) {
                    votecount += nf.format(result);
                }
            } else {
                // 优先级 M > 个
                // 取得百万单位数值
                int likeNum = result / 1000000;
                // Other languages split off only millions. For example, 1234567 becomes
                // "1M234,567" and 2000000 becomes "2M".
                if (likeNum > 0) {
                    votecount += likeNum + "M";
                }
                // 剩余的点赞数
                result = result % 1000000;
                if (result > 0) {
                    votecount += nf.format(result);
                }
            }
        }
        return votecount;
    }

    /**
     * 解析由服务端返回的JSON字符串数据
     * 如果服务端返回错误信息，那么向客户端返回的数据会自动转化为0个赞。
     *
     * @param resojsonStr 服务端返回的数据
     * @return 返回解析后的赞的数量，没有数据时返回-1
     * @throws org.json.JSONException 如果解析Json数据发生错误
     */
    private int getLikeFromJson(String resojsonStr) throws JSONException {

        int likecount = 0;

        // 判断从服务端返回的数据是否为空
        if(resojsonStr == null || "".equals(resojsonStr)){
            likecount = -1;
        }else{
            // 执行以下语句，能够成功得到JsonObject对象，说明从服务端返回的数据是一个Json格式字符串
            JSONObject likeJson = new JSONObject(resojsonStr);

            // "failure" is checked first, so it wins when both keys are present. A reply with
            // neither key gives 0.
            if (likeJson.has("failure")) {
                likecount = 0;
            }else if (likeJson.has("success")) {
                likecount = likeJson.getInt("like");
            }
        }
        return likecount;
    }
}
