/*
 * Wraps the server's file-station and user-config HTTP endpoints in blocking static calls that
 * take a QCL_Session. Every call builds its URL by concatenating session.getSSL(),
 * getServerHost(), getPort() and an endpoint path, then sends it through QNEConnection as a GET, a
 * form POST, a JSON POST or a JSON PUT. Most calls return a CgiResult holding one of three things:
 * the parsed success body or task id with the response, the error_code parsed as qne_error from a
 * failed reply, or the caught exception. Copy, move, delete, compress, uncompress, encrypt and
 * decrypt return a task id that can be followed with getTaskList and stopped or removed with
 * cancelTask or deleteTask. Filters builds the raw query suffix that listFiles appends after its
 * own parameters.
 */
package com.zendavel.qfilehd.qne;

import com.zendavel.qfile.qne.QneHelpUtils;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.fasterxml.jackson.core.util.DefaultPrettyPrinter;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectWriter;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.qne.jsonTypeRef.qne_error;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_compress;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_config;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_decrypt;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_encrypt;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_list;
import com.zendavel.qfile.qne.jsonTypeRef.resource.qf_uncompress;
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every member is static, so results depend only on the arguments and the
 * server reply.
 */
public class ListControllerQNE {

    protected static final String SSLON = "https";
    protected static final String SSLOFF = "http";

    /**
     * Lists the shared-folder root one page at a time, with offset and limit passed straight into
     * the query, so paging is up to the caller. Every path returns a non-null CgiResult, including
     * when parsing either body fails, because that exception is caught too.
     */
    @NonNull
    public static CgiResult<qf_list> listShareFolder(QCL_Session session, int offset, int limit) {
        // An empty Uri.Builder renders only its query string, so offset 0 and limit 50 give
        // ?limit=50&offset=0&id=sharedfolder, which is appended directly after the endpoint path.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("limit", Integer.toString(limit));
        uriBuilder.appendQueryParameter("offset", Integer.toString(offset));
        uriBuilder.appendQueryParameter("id", "sharedfolder");

        // The URL is plain concatenation with no separators added here, so the session getters
        // must supply the scheme separator and port colon for the URL to be well formed.
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/list" + uriBuilder.toString();

        try {
            QNEConnection.Result response = QNEConnection.doGet(session, destUrl, new QBW_CommandResultController());
            DebugLog.log("response :" + response.toString());

            final ObjectMapper objectMapper = QneHelpUtils.getJsonObjectMapper();
            // The failure branch still parses the body, as qne_error; a body that is not such JSON
            // throws and ends in the catch below.
            if (response.isSuccess()) {
                final qf_list resultObj = objectMapper.readValue(response.data, qf_list.class);
                return new CgiResult<>(resultObj, response);
            } else {
                qne_error error = objectMapper.readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Convenience overload that lists a single level by passing recursive as false.
     */
    public static CgiResult<qf_list> listFiles(QCL_Session session, String source, int offset, int limit, String orderBy, boolean show_hidden,
                                               String filtering) {
        return listFiles(session, source, offset, limit, orderBy, show_hidden, filtering, false);
    }

    public static CgiResult<qf_list> listFiles(QCL_Session session, String source, int offset, int limit, String orderBy, boolean show_hidden,
                                               String filtering, boolean recursive) {
        // Parameters are appended in this order and each value is percent-encoded by the builder;
        // order is left out entirely when orderBy is null.
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("source", source);
        uriBuilder.appendQueryParameter("offset", Integer.toString(offset));
        uriBuilder.appendQueryParameter("limit", Integer.toString(limit));
        if (orderBy != null)
            uriBuilder.appendQueryParameter("order", orderBy);
        uriBuilder.appendQueryParameter("show_hidden", Boolean.toString(show_hidden));
        uriBuilder.appendQueryParameter("recursive", Boolean.toString(recursive));

        // filtering is raw text glued after the query, such as the output of Filters.toString(),
        // and it is not encoded here, so it must already be encoded and begin with &. Example:
        // source /Public, offset 0, limit 100 and a name filter give
        // ?source=%2FPublic&offset=0&limit=100&show_hidden=false&recursive=false&filter=name~%3Dfile.
        filtering = filtering == null ? "" : filtering;

        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/list" + uriBuilder.toString() + filtering;

        try {
            DebugLog.log("destUrl :" + destUrl);
            QNEConnection.Result response = QNEConnection.doGet(session, destUrl, new QBW_CommandResultController());
            DebugLog.log("response :" + response.toString());

            final ObjectMapper objectMapper = QneHelpUtils.getJsonObjectMapper();
            if (response.isSuccess()) {
                final qf_list resultObj = objectMapper.readValue(response.data, qf_list.class);
                return new CgiResult<>(resultObj, response);
            } else {
                qne_error error = objectMapper.readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Search filter description, ultimately builds a string consistent with the CGI standard.
     * example (before encoding): &filter=name~=file&filter=modify_time>=1594049708
     */
    public static class Filters {
        /**
         * Field names written in front of the operator; formatFilterString encodes field, operator
         * and value together as one condition.
         */
        public static final String NAME = "name";
        public static final String SIZE = "size";
        public static final String MODIFY_TIME = "modify_time";
        public static final String TYPE = "type";
        public static final String EXTENSION_NAME = "extension_name";
        public static final String CONTENT_TYPE = "content_type";
        public static final String GROUP_NAME = "group_name";
        public static final String OWNER_NAME = "owner_name";

        /**
         * Operators placed between field and value; their = < > characters become percent escapes
         * in the final string.
         */
        public static final String EQUAL = "==";
        public static final String LESS = "<";
        public static final String LESS_OR_EQUAL = "<=";
        public static final String GREATER = ">";
        public static final String GREATER_OR_EQUAL = ">=";
        public static final String SUBSTRING = "~=";

        /**
         * Prefix put before every encoded condition; the leading & lets the output follow a query
         * that already has its ?.
         */
        public static String FIlTER_FORMAT_STRING = "&filter=";
        /**
         * Maps a field to its pending condition. Insertion order is kept, so conditions come out
         * in the order fields were first added; adding the same field again replaces its condition
         * but keeps its first position.
         */
        Map<String, String> paraMap = new LinkedHashMap<>();

        /**
         * Fields whose paraMap value addDoubleConditionFilter has already fully formatted;
         * toString emits those values verbatim. A field stays in this set once added.
         */
        Set<String> doubleCondition = new HashSet<>();

        /**
         * Adds a filter; ignored when the value is null or empty.
         *
         * @param para     field {@link Field}
         * @param operator {@link Operator}
         */
        public void addFilter(@Field String para, @Operator String operator, String value) {
            // Example: addFilter(NAME, SUBSTRING, "file") stores name mapped to ~=file, which
            // toString later emits as &filter=name~%3Dfile.
            if (value != null && !value.isEmpty()) {
                paraMap.put(para, operator + value);
            }
        }

        /**
         * The same parameter with two conditions, such as a time range.
         *
         * For example, two conditions:
         * &filter=modify_time>=1594224600&filter=modify_time<=1594225200
         *
         * @param operator1 {@link Operator}
         * @param operator2 {@link Operator}
         */
        public void addDoubleConditionFilter(@Field String para, @Operator String operator1, String value1, @Operator String operator2, String value2) {
            // Only null is rejected here, unlike addFilter, so empty values still produce
            // conditions. Both conditions are formatted now and stored as one string under the
            // field, replacing any single condition for that field.
            if (value1 != null && value2 != null) {
                doubleCondition.add(para);
                // Example: modify_time with >= 1594224600 and <= 1594225200 becomes
                // &filter=modify_time%3E%3D1594224600&filter=modify_time%3C%3D1594225200.
                String value = formatFilterString(para, operator1 + value1) + formatFilterString(para, operator2 + value2);
                paraMap.put(para, value);
            }
        }

        @NonNull
        @Override
        public String toString() {
            // Walks paraMap in insertion order, adding one &filter= segment per single condition
            // and the stored pair for each double one; with no filters added the result is an
            // empty string, which appends nothing.
            if (paraMap != null) {
                StringBuilder value = new StringBuilder();
                Iterator it = paraMap.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();

                    // double conditions are already formatted
                    if (doubleCondition.contains(entry.getKey())) {
                        value.append(entry.getValue());
                    } else {
                        value.append(formatFilterString((String) entry.getKey(), (String) entry.getValue()));
                    }
                }
                return value.toString();
            } else {
                return "";
            }
        }

        private String formatFilterString(String para, String value) {
            // Field, operator and value are encoded as one piece, so = < > turn into percent
            // escapes while letters, digits, underscore and ~ stay as they are.
            return FIlTER_FORMAT_STRING + Uri.encode(para + value);
        }

        /**
         * Marker annotations kept only in source; they document which constants a parameter
         * expects and have no runtime effect.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Operator {
        }

        /**
         * Public so code outside the package can mark its own field parameters; Operator stays
         * package-private.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Field {
        }
    }

    /**
     * Derives the favorites list from getUserConfig, so it costs the same request and shares its
     * failure handling.
     */
    public static CgiResult<List<String>> getMyFavoriteList(QCL_Session session) {
        CgiResult<qf_config> getUserConfigResult = getUserConfig(session);
        if (getUserConfigResult.isSuccess()) {
            qf_config result = getUserConfigResult.get();
            // result.success is the flag inside the parsed body; a reply counted as successful
            // whose body reports false yields a null list rather than an error.
            if (result != null && result.success) {
                List<String> favoriteList = (result).appConfig.fsConfig.favorites;
                return new CgiResult<>(favoriteList, getUserConfigResult.r);
            } else {
                return new CgiResult<>(null, getUserConfigResult.r);
            }
        } else {
            return new CgiResult<>(getUserConfigResult.e);
        }
    }

    /**
     * Fetches the full user config, returning the parsed qf_config, the server error_code, or the
     * caught exception.
     */
    public static CgiResult<qf_config> getUserConfig(QCL_Session session) {
        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/qne/user/config";
            DebugLog.log("getUserConfig : " + destUrl);

            // Uses the form-style POST with a fixed func=get_all body, unlike the file endpoints,
            // which post JSON.
            QNEConnection.Result response = QNEConnection.doPostQne(session, destUrl, "func=get_all", new QBW_CommandResultController());

            DebugLog.log("getUserConfig : " + response.data);

            if (response.isSuccess()) {
                qf_config resultObj = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qf_config.class);
                return new CgiResult<>(resultObj, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Sends a qf_config carrying only a favorites list filled from fixFavoriteList. On a
     * successful reply the body is not read and true is returned; otherwise the error_code or the
     * caught exception is returned.
     */
    public static CgiResult<Boolean> setMyFavoriteList(QCL_Session session, @NonNull List<String> fixFavoriteList) {
        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/qne/user/config";
            DebugLog.log("getMyFavoriteList : " + destUrl);

            ObjectWriter objectWriter = QneHelpUtils.getJsonObjectMapper().writer(new DefaultPrettyPrinter());
            qf_config qfConfig = new qf_config();
            qfConfig.appConfig = new qf_config.AppConfig();
            qfConfig.appConfig.fsConfig = new qf_config.FileStationConfig();
            qfConfig.appConfig.fsConfig.favorites.addAll(fixFavoriteList);

            String jsonString = "";
            try {
                jsonString = objectWriter.writeValueAsString(qfConfig);

                // The JSON is URL-encoded as UTF-8, passed through ListController.replaceBlank,
                // and sent as the data form field after func=set.
                jsonString = "func=set&data=" + ListController.replaceBlank(URLEncoder.encode(jsonString, "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            QNEConnection.Result response = QNEConnection.doPostQne(session, destUrl, jsonString, new QBW_CommandResultController());

            DebugLog.log("getMyFavoriteList : " + response.data);
            if (response.isSuccess()) {
                return new CgiResult<>(true, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Creates one folder under destPath and returns the parsed folderItem, the server error_code,
     * or the caught exception.
     */
    public static CgiResult<qf_list.folderItem> addFolder(QCL_Session session, String destPath, String newFolderName) {
        JSONObject jsonObject;
        String jsonStr = "";
        try {
            // The path is joined with File.separator and nothing is trimmed, so /Public and docs
            // give /Public/docs, while a trailing separator on destPath gives a doubled one.
            String addDir = destPath + File.separator + newFolderName;
            jsonObject = new JSONObject();
            jsonObject.put("source", addDir);
            jsonStr = jsonObject.toString();
            DebugLog.log("addFolder : " + jsonStr);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/create";

            DebugLog.log("addFolder : " + destUrl);

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController());

            DebugLog.log("addFolder : " + response.data);
            if (response.isSuccess()) {
                qf_list.folderItem result = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qf_list.folderItem.class);
                return new CgiResult<>(result, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * sources is sent as one JSON string, not as the array copy and move use; policy and
     * destination pass through unchanged.
     */
    public static CgiResult<qf_list.folderItem> rename(QCL_Session session, String policy, String sources, String destination) {
        JSONObject jsonObject;
        String jsonStr = null;

        try {
            jsonObject = new JSONObject();
            jsonObject.put("policy", policy);
            jsonObject.put("sources", sources);
            jsonObject.put("destination", destination);
            jsonStr = jsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // The URL is built outside the try, so it is assembled even when building the JSON body
        // failed.
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/rename";

        try {

            DebugLog.log("rename : " + destUrl);

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController());

            DebugLog.log("rename : " + response.data);
            if (response.isSuccess()) {
                qf_list.folderItem resultObj = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qf_list.folderItem.class);
                return new CgiResult<>(resultObj, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Wraps one path in a fixed-size single-element list and delegates.
     */
    public static String copy(QCL_Session session, String policy, String source, String target) {
        List<String> sourceList = Arrays.asList(source);
        return copy(session, policy, sourceList, target);
    }

    /**
     * Returns the task id from the reply, or null on any failure. The reply status is not checked:
     * the body is parsed either way, and a body without a string id makes getString throw, which
     * lands in a catch and gives null.
     */
    public static String copy(QCL_Session session, String policy, List<String> source, String target) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("policy", policy);
            // The list becomes a JSON array, so sources always goes out as an array, even for one
            // path.
            jsonObject.put("sources", new JSONArray(source));
            jsonObject.put("destination", target);
            jsonStr = jsonObject.toString();
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/copy";

            String taskId = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController()).data;
            JSONObject obj = new JSONObject(taskId);
            String id = obj.getString("id");

            return id;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Wraps one path in a fixed-size single-element list and delegates.
     */
    public static String move(QCL_Session session, String policy, String source, String target) {
        List<String> sourceList = Arrays.asList(source);
        return move(session, policy, sourceList, target);
    }

    /**
     * Same request shape as copy, sent to the move endpoint; returns the task id or null. Building
     * the JSON is separate from sending, so a build failure skips the request.
     */
    public static String move(QCL_Session session, String policy, List<String> source, String target) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("policy", policy);
            jsonObject.put("sources", new JSONArray(source));
            jsonObject.put("destination", target);
            jsonStr = jsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (jsonStr != null) {
            try {
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/move";

                String taskId = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController()).data;
                JSONObject obj = new JSONObject(taskId);
                String id = obj.getString("id");

                return id;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    /**
     * Wraps one path in a fixed-size single-element list and delegates.
     */
    public static CgiResult<String> delete(QCL_Session session, String source) {
        List<String> sourceList = Arrays.asList(source);
        return delete(session, sourceList);
    }

    /**
     * Unlike copy and move, this checks the reply status and returns the task id inside a
     * CgiResult, or the server error_code, or the caught exception.
     */
    public static CgiResult<String> delete(QCL_Session session, List<String> source) {
        JSONObject jsonObject;
        String jsonStr = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("sources", new JSONArray(source));
            jsonStr = jsonObject.toString();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/delete";

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController());
            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                String id = obj.getString("id");
                return new CgiResult<>(id, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }

    }

    /**
     * Pages through server tasks; the query is built as in the list calls, so offset 0 and limit
     * 10 give ?offset=0&limit=10.
     */
    public static CgiResult<qf_tasks> getTaskList(QCL_Session session, int offset, int limit) {
        Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.appendQueryParameter("offset", Integer.toString(offset));
        uriBuilder.appendQueryParameter("limit", Integer.toString(limit));
        String para = uriBuilder.toString();
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/task/list" + para;

        try {
            QNEConnection.Result response = QNEConnection.doGet(session, destUrl, new QBW_CommandResultController());

            if (response.isSuccess()) {
                qf_tasks result = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qf_tasks.class);
                return new CgiResult<>(result, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }

    }

    /**
     * Posts a tasks array holding the given ids in order; with no ids the array is empty, but the
     * request is still sent. Returns true only when the reply parses and carries a tasks array,
     * and false on any exception.
     */
    public static boolean cancelTask(QCL_Session session, String... ids) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            JSONArray tasksArray = new JSONArray();
            for (String id : ids) {
                tasksArray.put(id);
            }
            jsonObject.put("tasks", tasksArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        jsonStr = jsonObject.toString();
        if (jsonStr != null) {
            try {
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/task/cancel";

                String post = QNEConnection.doPostQneJson(session, destUrl, jsonStr, new QBW_CommandResultController()).data;
                JSONObject obj = new JSONObject(post);
                JSONArray tasksArray = obj.getJSONArray("tasks");

                // Each entry is read with getString, which throws when id or result is missing or
                // not a string, so one malformed entry turns the whole call into false.
                for (int index = 0; index < tasksArray.length(); index++) {
                    String id = ((JSONObject) tasksArray.get(index)).getString("id");
                    String result = ((JSONObject) tasksArray.get(index)).getString("result");
                }

                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    /**
     * Same body and reply handling as cancelTask, but sent with PUT to the task delete endpoint.
     */
    public static boolean deleteTask(QCL_Session session, String... ids) {
        JSONObject jsonObject = new JSONObject();
        String jsonStr = null;
        try {
            JSONArray tasksArray = new JSONArray();
            for (String id : ids) {
                tasksArray.put(id);
            }
            jsonObject.put("tasks", tasksArray);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        jsonStr = jsonObject.toString();
        if (jsonStr != null) {
            try {
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/task/delete";

                String post = QNEConnection.doPutQneJson(session, destUrl, jsonStr, new QBW_CommandResultController()).data;
                JSONObject obj = new JSONObject(post);
                JSONArray tasksArray = obj.getJSONArray("tasks");

                for (int index = 0; index < tasksArray.length(); index++) {
                    String id = ((JSONObject) tasksArray.get(index)).getString("id");
                    String result = ((JSONObject) tasksArray.get(index)).getString("result");
                }

                return true;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Starts a compression task and returns its id. When CommonResource.isStringNotEmpty accepts
     * the password, it is passed through QCL_PasswordEncode.ezEncode and carried by the
     * with-password subclass; otherwise the plain qf_compress body is used.
     */
    public static CgiResult<String> compress(final QCL_Session session, List<String> source, String dest_folder, String dest_file, String password, String algorithm, int compress_level, int compress_mode) {

        qf_compress qfCompress;
        if (CommonResource.isStringNotEmpty(password)) {
            final String encodePwd = QCL_PasswordEncode.ezEncode(password);
            qfCompress = new qf_compress.qf_compress_with_password(source, dest_file, compress_level, algorithm, compress_mode, dest_folder, encodePwd);
        } else {
            qfCompress = new qf_compress(source, dest_file, compress_level, algorithm, compress_mode, dest_folder);
        }
        ObjectWriter objectWriter = QneHelpUtils.getJsonObjectMapper().writer(new DefaultPrettyPrinter());

        try {
            // Jackson serializes the root value by its runtime class, so the subclass's extra
            // password field is included whenever it was chosen above.
            String jsonString = objectWriter.writeValueAsString(qfCompress);
            DebugLog.log("compress post data: " + jsonString);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/compress";

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonString, new QBW_CommandResultController());
            DebugLog.log("compress result: " + response);

            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                String id = obj.getString("id");
                return new CgiResult<>(id, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Starts an extraction task for one archive and returns its id. Password handling mirrors
     * compress, and the third constructor argument is always false here.
     */
    public static CgiResult<String> uncompress(final QCL_Session session, String source_file, String dest_folder, String password, boolean overwrite, boolean put_in_folder) {

        qf_uncompress qfUncompress;
        if (CommonResource.isStringNotEmpty(password)) {
            final String encodePwd = QCL_PasswordEncode.ezEncode(password);
            qfUncompress = new qf_uncompress.qf_compress_with_password(source_file, overwrite, false, dest_folder, put_in_folder, encodePwd);
        } else {
            qfUncompress = new qf_uncompress(source_file, overwrite, false, dest_folder, put_in_folder);
        }

        ObjectWriter objectWriter = QneHelpUtils.getJsonObjectMapper().writer(new DefaultPrettyPrinter());
        try {
            String jsonString = objectWriter.writeValueAsString(qfUncompress);
            DebugLog.log("uncompress post data: " + jsonString);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/uncompress";

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonString, new QBW_CommandResultController());

            DebugLog.log("uncompress result: " + response);

            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                String id = obj.getString("id");
                return new CgiResult<>(id, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Unlike compress, the password is always encoded, with no empty check, before qf_encrypt is
     * built; returns the task id, the error_code, or the caught exception.
     */
    public static CgiResult<String> encrypt(final QCL_Session session, List<String> source, String dest_folder, String password, boolean overwrite) {

        String encodePwd = QCL_PasswordEncode.ezEncode(password);

        qf_encrypt qfEncrypt = new qf_encrypt(source, dest_folder, encodePwd, overwrite);
        ObjectWriter objectWriter = QneHelpUtils.getJsonObjectMapper().writer(new DefaultPrettyPrinter());
        try {
            String jsonString = objectWriter.writeValueAsString(qfEncrypt);
            DebugLog.log("encrypt post data: " + jsonString);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/content/encrypt";

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonString, new QBW_CommandResultController());

            DebugLog.log("encrypt result: " + response);

            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                String id = obj.getString("id");
                return new CgiResult<>(id, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Mirrors encrypt with the qf_decrypt body and the decrypt endpoint, encoding the password the
     * same way.
     */
    public static CgiResult<String> decrypt(final QCL_Session session, List<String> source, String dest_folder, String password) {
        String encodePwd;
        encodePwd = QCL_PasswordEncode.ezEncode(password);

        qf_decrypt qfDecrypt = new qf_decrypt(source, dest_folder, encodePwd);
        ObjectWriter objectWriter = QneHelpUtils.getJsonObjectMapper().writer(new DefaultPrettyPrinter());
        try {
            String jsonString = objectWriter.writeValueAsString(qfDecrypt);
            DebugLog.log("decrypt post data: " + jsonString);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/content/decrypt";

            QNEConnection.Result response = QNEConnection.doPostQneJson(session, destUrl, jsonString, new QBW_CommandResultController());

            DebugLog.log("decrypt result: " + response);

            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                String id = obj.getString("id");
                return new CgiResult<>(id, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

    /**
     * Queries stat for destpath and decides whether a local file already matches it. Null session
     * or path, a failed request, an empty or unparsable body, or any error_code gives false. If
     * fileSize or fileModifyTime is zero, existence alone gives true; otherwise size and modify
     * time must both match.
     */
    public static boolean checkUploadFileExistOnNAS(QCL_Session session, String destpath, long fileSize, long fileModifyTime) {
        if (session != null && destpath != null) {
            try {
                // The path is URL-encoded as UTF-8 and passed through ListController.replaceBlank
                // before it goes into the source query parameter.
                String encodeDestPath = ListController.replaceBlank(URLEncoder.encode(destpath, "UTF-8"));
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/resource/stat?source=" + encodeDestPath;

                DebugLog.log("destUrl: " + destUrl);

                QBW_CommandResultController result = new QBW_CommandResultController();

                String respose = "";
                try {
                    // A transport exception is swallowed here, leaving respose empty, so the later
                    // check falls through to false.
                    respose = QNEConnection.doGet(session, destUrl, result).data;
                    DebugLog.log("200217 - respose : " + respose);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (respose != null && !respose.isEmpty()) {
                    JsonNode jsonobj = QneHelpUtils.getJsonObjectMapper().readTree(respose);
                    if (!jsonobj.has("error_code")) {
                        //no error
                        if (fileSize == 0 || fileModifyTime == 0) {
                            return true;
                        } else {
                            // A missing size counts as 0, which never equals the nonzero local
                            // size that reaches this branch.
                            long remoteFileSize = (!jsonobj.has("size")) ? 0 : jsonobj.get("size").asLong();
                            if (fileSize != remoteFileSize)
                                return false;

                            String remoteTag = "";
                            // Both timestamps go through this one formatter, in the default time
                            // zone and to whole seconds, so sub-second differences and the zone
                            // offset cancel out.
                            Format formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            if (jsonobj.has("modify_time")) {
                                long writeFileTime = jsonobj.get("modify_time").asLong();
                                // Remote modify_time is taken as seconds and scaled to
                                // milliseconds, while fileModifyTime is already in milliseconds.
                                // Example: remote 1594049708 becomes 1594049708000, which matches
                                // a local 1594049708456 once both are formatted to the second.
                                writeFileTime = writeFileTime * 1000;
                                remoteTag = formatter.format(new Date(writeFileTime)).toString();
                            }

                            String localTag = (formatter.format(new Date(fileModifyTime))).toString();
                            // A missing modify_time leaves remoteTag empty, so the result is
                            // false.
                            return !TextUtils.isEmpty(remoteTag) && !TextUtils.isEmpty(localTag) && remoteTag.equalsIgnoreCase(localTag);
                        }
                    } else {
                        //has error code
                        int errorCode = jsonobj.at("/error_code").asInt();
                        // Code 2004 returns false here, and every other error code leaves this
                        // block and reaches the same false below.
                        if (errorCode == 2004) {
                            //not found
                            return false;
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            // other error
            return false;
        } else {
            return false;
        }
    }

    /**
     * Reads the integer age field from the session endpoint; a success body without an integer age
     * makes getInt throw, and that is returned as the exception result.
     */
    public static CgiResult<Integer> getOauthSessionAge(QCL_Session session) {
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/fs/v1/session";
        try {
            QNEConnection.Result response = QNEConnection.doGet(session, destUrl, new QBW_CommandResultController());
            DebugLog.log("getOauthSessionAge: " + response.data);
            if (response.isSuccess()) {
                JSONObject obj = new JSONObject(response.data);
                Integer age = obj.getInt("age");
                return new CgiResult<>(age, response);
            } else {
                qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
                return new CgiResult<>(error.error_code, response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }
}
