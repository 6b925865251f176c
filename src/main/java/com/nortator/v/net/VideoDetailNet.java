/*
 * Requests one video's details from the "video/get_video_info" endpoint and turns the JSON "data"
 * object into a VideoBean subclass chosen by the channel string, then reports it through
 * OnVideoDetailListener. getDetailData builds the query and sends it; the asynchronous handler
 * drops the response if isCancel is set, checks the body's own "code", and calls parseData.
 * parseData hands off to one parser per channel, and each parser stores its result in the shared
 * vBean field, which the handler then reads. The listener has to be set before a response arrives,
 * because both callbacks call it directly.
 */
package com.nortator.v.net;

import com.nortator.v.model.TeleplaySourceBean;
import com.nortator.v.model.VarietySourceBean;
import com.nortator.v.model.VideoBean;
import com.nortator.v.model.VideoCartoonBean;
import com.nortator.v.model.VideoLiveBean;
import com.nortator.v.model.VideoMicrofilmBean;
import com.nortator.v.model.VideoMovieBean;
import com.nortator.v.model.VideoSourceBean;
import com.nortator.v.model.VideoSourceBean1;
import com.nortator.v.model.VideoSourceBean2;
import com.nortator.v.model.VideoTeleplayBean;
import com.nortator.v.model.VideoVarietyBean;
import com.nortator.v.utils.Constants;
import com.nortator.v.utils.Utils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过网络获取视频详情
 */
public class VideoDetailNet extends ParentNet
{

    /**
     * Log tag passed to every debug and Utils.logMsg call in this class.
     */
    private static final String TAG = VideoDetailNet.class.getSimpleName();

    /**
     * Receives every outcome from the response handler; it is called without a null check, so
     * setListener must run before any response can come back.
     */
    private OnVideoDetailListener mListener;

    /**
     * Holds the bean built by the most recent parser call. It starts as null and is only ever
     * assigned by the parsers, so parseData leaves it unchanged for a channel string it does not
     * recognise.
     */
    private VideoBean vBean;

    // 是否中断网络请求
    private boolean isCancel;

    /**
     * Callback contract: the success call carries the channel string given to getDetailData
     * together with the parsed bean, and the failure call carries either a Constants code or the
     * HTTP status code.
     */
    public interface OnVideoDetailListener
    {
        /**
         * The bean's concrete class follows the channel, e.g. "movie" gives a VideoMovieBean and
         * "live" a VideoLiveBean.
         */
        void requestDetailDataSuccess(String channel, VideoBean vBean);

        /**
         * Receives VIDEO_EMPTY_CODE, VIDEO_DATA_MISTAKE_CODE or VIDEO_PARSE_ERROR_CODE from a
         * received response, or the raw HTTP status from onFailure.
         */
        void requestDetailDataFailure(int code);
    }

    public void setListener(OnVideoDetailListener listener)
    {
        this.mListener = listener;
    }

    // 人为中断网络请求
    public void setCancel(boolean isCancel)
    {
        // The flag is only read when a response arrives, so it does not stop the request itself.
        // While it stays true, every later success and failure response is dropped without calling
        // the listener, until it is set back to false.
        this.isCancel = isCancel;
    }

    // 通过网络获取视频详情
    public void getDetailData(final String channel, String videoId)
    {
        // channel must be non-null, because channel.equals is called on it below.
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("video_id", videoId);
        params.put("show_resource", "1");
		// 类型为直播时，多个直播源
		if (channel.equals("live"))
		{
			// Sent only for the "live" channel. All other channels send just channel, video_id and
			// show_resource.
			params.put("live_many_src", "1");
		}
        // The call returns immediately; the callbacks below run when the response arrives, so
        // vBean and isCancel are read at that later time, not now.
        NortaTorRestClient.get("video/get_video_info", params, new JsonHttpResponseHandler()
        {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // Headers and status are logged before the cancel check, so they are logged even
                // for responses that get dropped.
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                // 若人为网络请求中断
                if (isCancel)
                {
                    Utils.logMsg(TAG, "人为网络请求中断");
                    return;
                }

                try
                {
                    // "code" is a field in the JSON body, separate from the HTTP statusCode. A
                    // missing or non-numeric value throws and ends in VIDEO_PARSE_ERROR_CODE.
                    int code = response.getInt("code");
                    if (code == 200)
                    {
                        JSONObject jsonObject = response.getJSONObject("data");
                        // Any JSONException from a missing key, or NumberFormatException from an
                        // episode key, thrown inside a parser goes straight to the catch below.
                        parseData(channel, jsonObject);
                        // 解析好相关数据后
                        if (vBean != null)
                        {
                            // This call is inside the try, so an exception thrown by the
                            // listener's success method is also caught and followed by a
                            // parse-error failure call.
                            mListener.requestDetailDataSuccess(channel, vBean);
                        }
                        else
                        {
                            // Reached when no parser has ever assigned vBean, e.g. an unrecognised
                            // channel on the first request.
                            mListener.requestDetailDataFailure(Constants.VIDEO_EMPTY_CODE);
                        }
                    }
                    else
                    {
                        mListener.requestDetailDataFailure(Constants.VIDEO_DATA_MISTAKE_CODE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    // The catch covers everything from reading "code" through the listener calls.
                    mListener.requestDetailDataFailure(Constants.VIDEO_PARSE_ERROR_CODE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                    JSONObject errorResponse)
            {
                debugHeaders(TAG, headers);
                debugStatusCode(TAG, statusCode);
                debugThrowable(TAG, throwable);
                // 若人为网络请求中断
                if (isCancel)
                {
                    Utils.logMsg(TAG, "人为网络请求中断");
                    return;
                }

                // Here the HTTP status is passed as the failure code instead of a Constants value.
                mListener.requestDetailDataFailure(statusCode);
            }
        });
    }

    // 解析详情数据
    private void parseData(String channel, JSONObject jsonObject) throws Exception
    {
        // Exact, case-sensitive matching; a channel such as "Movie" matches no branch and vBean is
        // left as it was.
        if (channel.equals("movie"))
        {
            parseMovieData(jsonObject);
        }
        else if (channel.equals("teleplay"))
        {
            parseTeleplayData(jsonObject);
        }
        else if (channel.equals("variety"))
        {
            parseVarietyData(jsonObject);
        }
        else if (channel.equals("cartoon"))
        {
            parseCartoonData(jsonObject);
        }
        else if (channel.equals("microfilm"))
        {
            parseMicrofilmData(jsonObject);
        }
        else if (channel.equals("live"))
        {
            parseLiveData(jsonObject);
        }
    }

    // 解析“电视剧”数据
    private void parseTeleplayData(JSONObject jsonObject) throws Exception
    {
        // getString throws when a key is absent, so every key read here must be present in "data",
        // or the whole parse fails.
        Utils.logMsg(TAG, "解析“电视剧”数据");
        String vid = jsonObject.getString("id");
        String last = jsonObject.getString("last");
        String part = jsonObject.getString("part");
        String title = jsonObject.getString("title");
        String alias = jsonObject.getString("alias");
        String intro = jsonObject.getString("intro");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String showtimes = jsonObject.getString("showtimes");
        String director = jsonObject.getString("director");
        String starring = jsonObject.getString("starring");
        String infoUrl = jsonObject.getString("info_url");
        String posterUrl = jsonObject.getString("poster_url");
        // The value is discarded, but the call still throws if "count_play" is missing.
        jsonObject.getString("count_play");
        String status = jsonObject.getString("status");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");
        // Discarded as well; getBoolean throws if "done" is absent or cannot be read as a boolean.
        jsonObject.getBoolean("done");

        List<VideoSourceBean> sviceList = new ArrayList<VideoSourceBean>();
        // 获取“视频源”
        JSONArray jsonArray = jsonObject.getJSONArray("source");
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jObject = jsonArray.getJSONObject(x);
            String svideoName = jObject.getString("name");
            String svideoTitle = jObject.getString("title");
            String svideoUrl = jObject.getString("icon_url");
            // 获取“剧集信息”
            JSONObject itemJsonObject = jObject.getJSONObject("values");
            // Episode keys come back in no guaranteed order, so they are collected here and sorted
            // by number further down.
            Iterator<String> iter = itemJsonObject.keys();
            List<String> tempList = new ArrayList<String>();
            while (iter.hasNext())
            {
                tempList.add(iter.next());
            }
            int arrayLength = tempList.size();
            Utils.logMsg(TAG, "剧集总集数为=" + arrayLength);
            String[] keyString = (tempList.toArray(new String[arrayLength]));
            int[] keyInt = new int[arrayLength];
            for (int i = 0; i < keyString.length; i++)
            {
                String temp = keyString[i];
                // 为了获取集数
                String num = temp.substring(temp.indexOf("p") + 1, temp.length());
                keyInt[i] = Integer.parseInt(num);
            }
            // Sorting numbers rather than strings puts "p2" before "p10", which a string sort
            // would reverse.
            Arrays.sort(keyInt);
            Utils.logMsg(TAG, Arrays.toString(keyInt));
            List<TeleplaySourceBean> videoUrlList = new ArrayList<TeleplaySourceBean>();
            for (int j = 0; j < keyInt.length; j++)
            {
                // The key is rebuilt as "p" plus the number, so the original key must have had
                // exactly that form: "p03" parses to 3 and then looks up "p3", which throws if
                // absent.
                String episodesUrl = itemJsonObject.getString("p" + keyInt[j]);
                TeleplaySourceBean videoTeleplayBean = new TeleplaySourceBean(keyInt[j], episodesUrl);
                videoUrlList.add(videoTeleplayBean);
            }
            // Each source gets its own episode list in ascending episode order; sources keep the
            // order of the "source" array.
            VideoSourceBean2 videoBean1 = new VideoSourceBean2(svideoName, svideoTitle, svideoUrl, videoUrlList);
            sviceList.add(videoBean1);
        }
        // Collects all sources for this video; an empty "source" array gives an empty list, not a
        // failure.
        vBean = new VideoTeleplayBean(vid, last, part, title, alias, intro, types, area, showtimes, director, starring,
                infoUrl, posterUrl, status, createTime, updateTime, sviceList);
    }

    // 解析“综艺”数据
    private void parseVarietyData(JSONObject jsonObject) throws Exception
    {
        Utils.logMsg(TAG, "解析“综艺”数据");
        String vid = jsonObject.getString("id");
        String last = jsonObject.getString("last");
        String title = jsonObject.getString("title");
        String intro = jsonObject.getString("intro");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String showtimes = jsonObject.getString("showtimes");
        String starring = jsonObject.getString("starring");
        String tvstation = jsonObject.getString("tvstation");
        String infoUrl = jsonObject.getString("info_url");
        String posterUrl = jsonObject.getString("poster_url");
        jsonObject.getString("count_play");
        String status = jsonObject.getString("status");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");
        jsonObject.getBoolean("done");

        List<VideoSourceBean> sviceList = new ArrayList<VideoSourceBean>();
        // 获取“视频源”
        JSONArray jsonArray = jsonObject.getJSONArray("source");
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jObject = jsonArray.getJSONObject(x);
            String svideoName = jObject.getString("name");
            String svideoTitle = jObject.getString("title");
            String svideoUrl = jObject.getString("icon_url");
            // 获取“剧集信息”
            JSONArray itemJsonArray = jObject.getJSONArray("values");

            List<VarietySourceBean> videoUrlList = new ArrayList<VarietySourceBean>();
            for (int j = 0; j < itemJsonArray.length(); j++)
            {
                JSONObject itemJsonObject = itemJsonArray.getJSONObject(j);
                // Each entry must have both "part" and "url"; part stays a string here, unlike the
                // int episode numbers of teleplays.
                String part = itemJsonObject.getString("part");
                String urlDegree = itemJsonObject.getString("url");
                VarietySourceBean bean = new VarietySourceBean(part, urlDegree);
                videoUrlList.add(bean);
            }
            VideoSourceBean2 videoBean1 = new VideoSourceBean2(svideoName, svideoTitle, svideoUrl, videoUrlList);
            sviceList.add(videoBean1);
        }
        Utils.logMsg(TAG, "视频源list大小为=" + sviceList.size());
        // The order of constructor arguments differs from the teleplay one: there is no part,
        // director or alias, and tvstation comes after starring.
        vBean = new VideoVarietyBean(vid, last, title, intro, types, area, showtimes, starring, tvstation, infoUrl,
                posterUrl, status, createTime, updateTime, sviceList);
    }

    // 解析“卡通”数据
    private void parseCartoonData(JSONObject jsonObject) throws Exception
    {
        Utils.logMsg(TAG, "解析“卡通”数据");
        String vid = jsonObject.getString("id");
        String last = jsonObject.getString("last");
        String title = jsonObject.getString("title");
        String alias = jsonObject.getString("alias");
        String intro = jsonObject.getString("intro");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String showtimes = jsonObject.getString("showtimes");
        String director = jsonObject.getString("director");
        String starring = jsonObject.getString("starring");
        String infoUrl = jsonObject.getString("info_url");
        String posterUrl = jsonObject.getString("poster_url");
        jsonObject.getString("count_play");
        String status = jsonObject.getString("status");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");
        jsonObject.getBoolean("done");

        List<VideoSourceBean> sviceList = new ArrayList<VideoSourceBean>();
        // 获取“视频源”
        JSONArray jsonArray = jsonObject.getJSONArray("source");
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jObject = jsonArray.getJSONObject(x);
            String svideoName = jObject.getString("name");
            String svideoTitle = jObject.getString("title");
            String svideoUrl = jObject.getString("icon_url");
            // 获取“剧集信息”
            JSONObject itemJsonObject = jObject.getJSONObject("values");
            Iterator<String> iter = itemJsonObject.keys();
            List<String> tempList = new ArrayList<String>();
            while (iter.hasNext())
            {
                tempList.add(iter.next());
            }
            int arrayLength = tempList.size();
            Utils.logMsg(TAG, "剧集总集数为=" + arrayLength);
            String[] keyString = (tempList.toArray(new String[arrayLength]));
            int[] keyInt = new int[arrayLength];
            for (int i = 0; i < keyString.length; i++)
            {
                String temp = keyString[i];
                // 为了获取集数
                String num = temp.substring(temp.indexOf("p") + 1, temp.length());
                keyInt[i] = Integer.parseInt(num);
            }
            Arrays.sort(keyInt);
            Utils.logMsg(TAG, Arrays.toString(keyInt));
            List<TeleplaySourceBean> videoUrlList = new ArrayList<TeleplaySourceBean>();
            for (int j = 0; j < keyInt.length; j++)
            {
                String episodesUrl = itemJsonObject.getString("p" + keyInt[j]);
                TeleplaySourceBean videoTeleplayBean = new TeleplaySourceBean(keyInt[j], episodesUrl);
                videoUrlList.add(videoTeleplayBean);
            }
            VideoSourceBean2 videoBean1 = new VideoSourceBean2(svideoName, svideoTitle, svideoUrl, videoUrlList);
            sviceList.add(videoBean1);
        }
        // Here title is passed after posterUrl and alias right after last, so the argument order
        // does not follow the order in which the values are read.
        vBean = new VideoCartoonBean(vid, last, alias, intro, types, area, showtimes, director, starring, infoUrl,
                posterUrl, title, status, createTime, updateTime, sviceList);
    }

    // 解析“电影”数据
    private void parseMovieData(JSONObject jsonObject) throws Exception
    {
        Utils.logMsg(TAG, "解析“电影”数据");
        String vid = jsonObject.getString("id");
        String title = jsonObject.getString("title");
        String alias = jsonObject.getString("alias");
        String intro = jsonObject.getString("intro");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String showtimes = jsonObject.getString("showtimes");
        String director = jsonObject.getString("director");
        String starring = jsonObject.getString("starring");
        String infoUrl = jsonObject.getString("info_url");
        String posterUrl = jsonObject.getString("poster_url");
        jsonObject.getString("count_play");
        String status = jsonObject.getString("status");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");

        // 获取“视频源”
        JSONArray jsonArray = jsonObject.getJSONArray("source");
        List<VideoSourceBean> sviceList = new ArrayList<VideoSourceBean>();
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jObject = jsonArray.getJSONObject(x);
            String svideoName = jObject.getString("name");
            String svideoTitle = jObject.getString("title");
            String svideoUrl = jObject.getString("icon_url");
            // For movies "values" is a single string, so each source holds one URL and there is no
            // episode list.
            String videoUrl = jObject.getString("values");
            VideoSourceBean1 videoBean1 = new VideoSourceBean1(svideoName, svideoTitle, svideoUrl, videoUrl);
            sviceList.add(videoBean1);
        }
        Utils.logMsg(TAG, "视频源list大小为=" + sviceList.size());
        vBean = new VideoMovieBean(vid, title, alias, intro, types, area, showtimes, director, starring, infoUrl,
                posterUrl, status, createTime, updateTime, sviceList);
    }

    // 解析“微电影”数据
    private void parseMicrofilmData(JSONObject jsonObject) throws Exception
    {
        Utils.logMsg(TAG, "解析“微电影”数据");
        String vid = jsonObject.getString("id");
        String title = jsonObject.getString("title");
        // The server's "subtitle" value is carried as titlePart.
        String titlePart = jsonObject.getString("subtitle");
        String intro = jsonObject.getString("intro");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String showtimes = jsonObject.getString("showtimes");
        String director = jsonObject.getString("director");
        String starring = jsonObject.getString("starring");
        String infoUrl = jsonObject.getString("info_url");
        String posterUrl = jsonObject.getString("poster_url");
        // "duration" is read as a string and passed on without conversion.
        String duration = jsonObject.getString("duration");
        jsonObject.getString("count_play");
        String status = jsonObject.getString("status");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");

        // 获取“视频源”
        JSONArray jsonArray = jsonObject.getJSONArray("source");
        List<VideoSourceBean> sviceList = new ArrayList<VideoSourceBean>();
        for (int x = 0; x < jsonArray.length(); x++)
        {
            JSONObject jObject = jsonArray.getJSONObject(x);
            String svideoName = jObject.getString("name");
            String svideoTitle = jObject.getString("title");
            String svideoUrl = jObject.getString("icon_url");
            // Same single-URL source format as movies.
            String videoUrl = jObject.getString("values");
            VideoSourceBean1 videoBean1 = new VideoSourceBean1(svideoName, svideoTitle, svideoUrl, videoUrl);
            sviceList.add(videoBean1);
        }
        Utils.logMsg(TAG, "视频源list大小为=" + sviceList.size());
        vBean = new VideoMicrofilmBean(vid, title, titlePart, intro, types, area, showtimes, director, starring,
                infoUrl, posterUrl, duration, status, createTime, updateTime, sviceList);
    }

    // 解析“直播”数据
    private void parseLiveData(JSONObject jsonObject) throws Exception
    {
        Utils.logMsg(TAG, "解析“直播”数据");
        String vid = jsonObject.getString("id");
        String types = jsonObject.getString("type");
        String area = jsonObject.getString("area");
        String title = jsonObject.getString("title");
        String posterUrl = jsonObject.getString("poster_url");
        jsonObject.getString("count_play");
        String createTime = jsonObject.getString("create_time");
        String updateTime = jsonObject.getString("update_time");

        // 获取“视频源”
        jsonObject.getJSONArray("source");
        // The fifth argument is always null, and the live bean is built from the fields read above
        // only.
        vBean = new VideoLiveBean(vid, types, area, title, null, posterUrl, createTime, updateTime);
    }

}
