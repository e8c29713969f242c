/*
 * Stand-in for the app's backend (which can't be had here): a small HTTP server on this machine,
 * on the JDK's com.sun.net.httpserver, with an in-memory store seeded from seed.json beside it.
 * Every call is a POST to <base><name> with a form-urlencoded or multipart body, answered
 * {"status":int,"description":String,"response":...}. Uploaded and seed files are served at
 * <base>files/<name>.
 *
 * Start: java -cp <classpath> backend.BackendServer  (port: system property etaoxue.port, 8090)
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executors;

public class BackendServer implements HttpHandler {

    private static final String PREFIX = "/etaoxue/";
    private static final String[] USER_FIELDS = {"mobilePhoneNo", "userId", "userNickName", "userName", "userSex",
            "userThumb", "accessToken", "userSign", "userRelation", "userType", "huanxinId", "trainingName", "expiredTime"};

    private final HttpServer server;
    private final String base;
    private final Random random = new Random();
    private JSONObject seed;
    private List<JSONObject> agencies, courses, comments, users, requests, orders, coupons;
    private Map<String, Integer> tokens;
    private Map<String, String> codes;
    private Map<String, byte[]> files;
    private List<JSONObject> feedbacks, joins;
    private int nextId;
    private volatile boolean offline;

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this);
        server.setExecutor(Executors.newCachedThreadPool());
        base = "http://127.0.0.1:" + port + PREFIX;
        reset();
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("etaoxue.port", "8090"));
        new BackendServer(port).start();
        System.out.println("backend stand-in on http://127.0.0.1:" + port + PREFIX);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** Back to the seed data: no users, requests or orders; the server answers again. */
    public synchronized void reset() throws IOException {
        offline = false;
        InputStream in = BackendServer.class.getResourceAsStream("seed.json");
        seed = JSON.parseObject(new String(readAll(in), "UTF-8").replace("{base}", base));
        agencies = list(seed.getJSONArray("agencies"));
        courses = list(seed.getJSONArray("courses"));
        comments = list(seed.getJSONArray("comments"));
        for (JSONObject course : courses) {
            course.put("startTime", dayFromNow(course.getString("startTime")));
            course.put("endTime", dayFromNow(course.getString("endTime")));
        }
        users = new ArrayList<JSONObject>();
        requests = new ArrayList<JSONObject>();
        orders = new ArrayList<JSONObject>();
        coupons = new ArrayList<JSONObject>();
        feedbacks = new ArrayList<JSONObject>();
        joins = new ArrayList<JSONObject>();
        tokens = new HashMap<String, Integer>();
        codes = new HashMap<String, String>();
        files = new HashMap<String, byte[]>();
        nextId = 1000;
    }

    // ---- what only a test's own call may do: the SMS gateway's inbox, a teacher, a payment ----

    /** The network drops each request unanswered while this is on. */
    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /** The code last sent to this phone for this purpose (REG_USER, UPD_PAWD, UPD_PHON). */
    public synchronized String codeSentTo(String phone, String operType) {
        return codes.get(phone + "/" + operType);
    }

    /** A teacher of the agency takes the request, offering the course, as the teachers' app would. */
    public synchronized int takeRequest(int casRequestId, int causeId) {
        JSONObject request = find(requests, "casRequestId", casRequestId);
        JSONObject course = find(courses, "causeId", causeId);
        JSONObject feedback = new JSONObject();
        feedback.put("feekbackId", ++nextId);
        feedback.put("causeId", causeId);
        feedback.put("trainingBusinessId", course.getIntValue("trainingBusinessId"));
        feedback.put("resvMessage", "您好，我们的" + course.getString("causeName") + "适合您");
        feedback.put("resvTime", now());
        request.getJSONArray("feedbacks").add(feedback);
        request.put("casRequestStatus", "TAKED");
        return feedback.getIntValue("feekbackId");
    }

    /** The payment service's answer for an order: paid in full. */
    public synchronized void markPaid(String orderSNo) {
        JSONObject order = find(orders, "orderSNo", orderSNo);
        order.put("orderStatus", "2");
        for (Object track : order.getJSONArray("orderTrack")) {
            ((JSONObject) track).put("trackStatus", "finish");
        }
    }

    /** The platform takes back all of a user's coupons. */
    public synchronized void withdrawCoupons(String phone) {
        int userId = find(users, "mobilePhoneNo", phone).getIntValue("userId");
        for (int i = coupons.size() - 1; i >= 0; i--) {
            if (coupons.get(i).getIntValue("userId") == userId) coupons.remove(i);
        }
    }

    /** A new version of the app is published. */
    public synchronized void publishAppVersion(double version) {
        seed.getJSONObject("appVersion").put("version", version);
    }

    // ---- HTTP ----

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        byte[] out;
        String type = "application/json; charset=UTF-8";
        int code = 200;
        try {
            if (name.startsWith("files/")) {
                synchronized (this) {
                    out = files.get(name.substring(6));
                }
                if (out == null) {
                    InputStream in = BackendServer.class.getResourceAsStream("files/" + name.substring(6));
                    out = in == null ? null : readAll(in);
                }
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
                type = "application/octet-stream";
            } else {
                Map<String, List<String>> params = new HashMap<String, List<String>>();
                Map<String, List<byte[]>> uploads = new HashMap<String, List<byte[]>>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                byte[] body = readAll(exchange.getRequestBody());
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                if (contentType != null && contentType.startsWith("multipart/form-data")) {
                    parseMultipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), params, uploads);
                } else {
                    parseForm(new String(body, "UTF-8"), params);
                }
                JSONObject answer;
                synchronized (this) {
                    answer = call(name, new Params(params, uploads));
                }
                System.out.println("backend " + name + " -> " + answer.getIntValue("status"));
                out = JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect).getBytes("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
            out = JSON.toJSONString(result(1001, e.toString(), null)).getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        OutputStream os = exchange.getResponseBody();
        os.write(out);
        os.close();
    }

    private JSONObject call(String name, Params p) throws Exception {
        if (name.equals("getToken")) return getToken();
        if (name.equals("getSmsCode") || name.equals("getVoiceCode")) return sendCode(p);
        if (name.equals("registXueyuan")) return register(p);
        if (name.equals("shareencourage")) return shareEncourage(p);
        if (name.equals("updatePwd")) return updatePwd(p);
        if (name.equals("login")) return login(p);
        if (name.equals("getAdvertisement")) return result(2000, "", seed.getJSONArray("advertisements"));
        if (name.equals("searchServer")) return searchServer(p);
        if (name.equals("getAgencyDetail")) return agencyDetail(p);
        if (name.equals("getComment")) return getComments(p);
        if (name.equals("publishComments")) return publishComment(p);
        if (name.equals("oper")) return praise(p);
        if (name.equals("getclassDetail")) return classDetail(p);
        if (name.equals("getlistExperienceCause")) return experienceCauses(p);
        if (name.equals("getExperienceExplain")) return result(2000, "", seed.getJSONObject("experienceExplain"));
        if (name.equals("getLastAppVersion")) return result(2000, "", seed.getJSONObject("appVersion"));
        if (name.equals("aboutUs")) return result(2000, "", seed.getJSONObject("aboutUs"));
        if (name.equals("getAgencyType")) return result(2000, "", seed.getJSONArray("categories"));
        if (name.equals("getStudentCost")) return studentCost(p);
        if (name.equals("getSearchJoinClass")) return searchJoinClass(p);
        if (name.equals("getTrainServiceCount")) return serviceCount(p);
        if (name.equals("getLastTrainingRequest")) return lastRequests(p);
        if (name.equals("getAgencyByRequest")) return agenciesByRequest(p);
        if (name.equals("getRequestDetail")) return requestDetail(p);
        JSONObject user = user(p);
        if (user == null) return result(3005, "需要登录", null);
        if (name.equals("getshare")) return result(2000, "", object("shareCode", user.getString("shareCode")));
        if (name.equals("updateData")) return updateData(user, p);
        if (name.equals("joinClass")) return joinClass(user, p);
        if (name.equals("getHotPoint")) return myRequests(user, p, false);
        if (name.equals("classBack")) return myRequests(user, p, true);
        if (name.equals("getQuan")) return myCoupons(user);
        if (name.equals("addFeedback")) return feedback(user, p);
        if (name.equals("classRequest")) return classRequest(user, p);
        if (name.equals("untake")) return untake(user, p);
        if (name.equals("searchClassBack")) return searchClassBack(user, p);
        if (name.equals("buyNow")) return buyNow(user, p);
        if (name.equals("newOrder")) return newOrder(user, p);
        if (name.equals("getOrderList")) return orderList(user, p);
        if (name.equals("getOrderDetail")) return orderDetail(user, p);
        if (name.equals("refund")) return refund(user, p);
        if (name.equals("unRefund")) return unRefund(user, p);
        if (name.equals("getpreWeixinPay")) return weixinPrepay(user, p);
        return result(9000, "访问的API方法不存在", null);
    }

    // ---- account ----

    private JSONObject getToken() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, 0);
        return result(2000, "", object("accessToken", token, "expiresIn", "7200"));
    }

    private JSONObject sendCode(Params p) {
        String phone = p.get("mobilePhone") != null ? p.get("mobilePhone") : p.get("loginName");
        if (phone == null || !phone.matches("1\\d{10}")) return result(1000, "手机号码错误", null);
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "/" + p.get("operType"), code);
        System.out.println("backend SMS to " + phone + " (" + p.get("operType") + "): " + code);
        return result(2000, "", object("smsCheckCode", code, "expiredTime", "600"));
    }

    private boolean codeMatches(String phone, String operType, String code) {
        return code != null && code.equals(codes.get(phone + "/" + operType));
    }

    private JSONObject register(Params p) {
        String phone = p.get("mobilePhone");
        if (!codeMatches(phone, "REG_USER", p.get("smsCheckCode"))) return result(3003, "短信验证码错误", null);
        if (find(users, "mobilePhoneNo", phone) != null) return result(3004, "用户信息已经存在", null);
        JSONObject user = new JSONObject();
        user.put("userId", ++nextId);
        user.put("mobilePhoneNo", phone);
        user.put("userName", phone);
        user.put("userNickName", "学员" + phone.substring(7));
        user.put("userSex", "保密");
        user.put("userRelation", "保密");
        user.put("userType", "trainess");
        user.put("huanxinId", p.get("huanxinId"));
        user.put("password", p.get("loginPassword"));
        user.put("shareCode", Integer.toString(user.getIntValue("userId"), 36).toUpperCase() + phone.substring(9));
        users.add(user);
        for (Object template : seed.getJSONArray("newUserCoupons")) {
            giveCoupon(user, (JSONObject) template);
        }
        return result(4000, "", null);
    }

    private void giveCoupon(JSONObject user, JSONObject template) {
        JSONObject coupon = (JSONObject) template.clone();
        coupon.put("couponId", ++nextId);
        coupon.put("couponsNo", "C" + nextId);
        coupon.put("userId", user.getIntValue("userId"));
        coupon.put("status", 0);
        coupon.put("expiredDate", dayFromNow(coupon.getString("expiredDate")).substring(0, 10));
        coupons.add(coupon);
    }

    private JSONObject shareEncourage(Params p) {
        JSONObject inviter = find(users, "shareCode", p.get("shareCode"));
        if (inviter == null) return result(4001, "邀请码不存在", null);
        giveCoupon(inviter, seed.getJSONObject("inviteCoupon"));
        return result(4000, "", null);
    }

    private JSONObject updatePwd(Params p) {
        String phone = p.get("loginName");
        if (!codeMatches(phone, "UPD_PAWD", p.get("smsCheckCode"))) return result(3003, "短信验证码错误", null);
        JSONObject user = find(users, "mobilePhoneNo", phone);
        if (user == null) return result(3002, "用户信息不存在", null);
        user.put("password", p.get("loginPassword"));
        return result(4000, "", null);
    }

    private JSONObject login(Params p) {
        JSONObject user = find(users, "mobilePhoneNo", p.get("userName"));
        if (user == null) return result(3002, "用户信息不存在", null);
        if (!user.getString("password").equals(p.get("loginPassword"))) return result(3001, "密码错误", null);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, user.getIntValue("userId"));
        user.put("accessToken", token);
        return result(3000, "", publicUser(user));
    }

    private JSONObject user(Params p) {
        Integer id = tokens.get(p.get("accessToken"));
        return id == null || id == 0 ? null : find(users, "userId", id);
    }

    private static JSONObject publicUser(JSONObject user) {
        JSONObject out = new JSONObject();
        for (String field : USER_FIELDS) {
            if (user.containsKey(field)) out.put(field, user.get(field));
        }
        return out;
    }

    private JSONObject updateData(JSONObject user, Params p) {
        String phone = p.get("mobilePhoneNo");
        if (phone != null && !phone.equals(user.getString("mobilePhoneNo"))) {
            if (!codeMatches(phone, "UPD_PHON", p.get("smsCheckCode"))) return result(3003, "短信验证码错误", null);
            if (find(users, "mobilePhoneNo", phone) != null) return result(3004, "用户信息已经存在", null);
            user.put("mobilePhoneNo", phone);
            user.put("userName", phone);
        }
        for (String field : new String[] {"userNickName", "userSex", "userRelation", "userSign"}) {
            if (p.get(field) != null) user.put(field, p.get(field));
        }
        if (p.file("userThumb", 0) != null) user.put("userThumb", save(p.file("userThumb", 0), ".jpg"));
        return result(2000, "", publicUser(user));
    }

    private JSONObject feedback(JSONObject user, Params p) {
        String content = p.get("suggentContent");
        if (content == null || content.trim().length() == 0) return result(1000, "意见为空", null);
        feedbacks.add(object("userId", user.getIntValue("userId"), "content", content, "time", now()));
        return result(4000, "", null);
    }

    private JSONObject myCoupons(JSONObject user) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject coupon : coupons) {
            if (coupon.getIntValue("userId") == user.getIntValue("userId")) mine.add(coupon);
        }
        return mine.isEmpty() ? result(2002, "返回数据为空", null) : result(2000, "", mine);
    }

    // ---- agencies, courses, comments ----

    private JSONObject card(JSONObject agency) {
        JSONObject out = (JSONObject) agency.clone();
        out.remove("introduction");
        out.remove("city");
        return out;
    }

    private static String keyword(Params p, String name) throws Exception {
        String keyword = p.get(name);
        return keyword == null ? "" : URLDecoder.decode(keyword, "UTF-8").trim();
    }

    private boolean agencyMatches(JSONObject agency, String keyword) {
        if (agency.getString("trainingName").contains(keyword)) return true;
        for (Object tag : agency.getJSONArray("tags")) {
            if (tag.toString().contains(keyword)) return true;
        }
        for (JSONObject course : courses) {
            if (course.getIntValue("trainingBusinessId") == agency.getIntValue("trainingBusinessId")
                    && course.getString("causeName").contains(keyword)) return true;
        }
        return false;
    }

    private JSONObject searchServer(Params p) throws Exception {
        String keyword = keyword(p, "keyWord");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject agency : agencies) {
            if (agencyMatches(agency, keyword)) found.add(card(agency));
        }
        return page(found, p);
    }

    private JSONObject searchJoinClass(Params p) throws Exception {
        String keyword = keyword(p, "keyword");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject agency : agencies) {
            if (keyword.length() > 0 && agencyMatches(agency, keyword)) {
                found.add(object("trainingBusinessId", agency.get("trainingBusinessId"), "trainingName",
                        agency.get("trainingName"), "causes", causeInfos(agency.getIntValue("trainingBusinessId"))));
            }
        }
        return page(found, p);
    }

    private JSONObject joinClass(JSONObject user, Params p) {
        JSONObject course = find(courses, "causeId", p.getInt("causeId"));
        if (course == null) return result(1000, "课程不存在", null);
        joins.add(object("userId", user.getIntValue("userId"), "causeId", course.getIntValue("causeId"), "time", now()));
        return result(2000, "", null);
    }

    private List<JSONObject> causeInfos(int trainingBusinessId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject course : courses) {
            if (course.getIntValue("trainingBusinessId") == trainingBusinessId) out.add(causeInfo(course));
        }
        return out;
    }

    private static JSONObject causeInfo(JSONObject course) {
        JSONObject out = new JSONObject();
        for (String field : new String[] {"causeId", "causeThumb", "causeName", "tags", "causePrice", "registCount",
                "startTime", "endTime", "classHours", "causeType"}) {
            out.put(field, course.get(field));
        }
        return out;
    }

    private JSONObject agencyDetail(Params p) {
        JSONObject agency = find(agencies, "trainingBusinessId", p.getInt("trainingBusinessId"));
        if (agency == null) return result(1000, "机构不存在", null);
        JSONObject out = new JSONObject();
        out.put("training", card(agency));
        out.put("introduction", agency.getJSONObject("introduction"));
        out.put("causes", causeInfos(agency.getIntValue("trainingBusinessId")));
        out.put("commentList", commentPage(agency.getIntValue("trainingBusinessId"), 1, 10, user(p)));
        return result(2000, "", out);
    }

    private JSONObject classDetail(Params p) {
        JSONObject course = find(courses, "causeId", p.getInt("causeId"));
        if (course == null) return result(1000, "课程不存在", null);
        JSONObject agency = find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId"));
        JSONObject cause = causeInfo(course);
        for (JSONObject request : requests) {
            for (Object f : request.getJSONArray("feedbacks")) {
                JSONObject feedback = (JSONObject) f;
                if (feedback.getIntValue("feekbackId") == p.getInt("feekbackId")) {
                    cause.put("feekbackId", feedback.get("feekbackId"));
                    cause.put("resvMessage", feedback.get("resvMessage"));
                }
            }
        }
        JSONObject out = new JSONObject();
        out.put("cause", cause);
        out.put("training", card(agency));
        out.put("introduction", agency.getJSONObject("introduction"));
        out.put("causeContent", course.getJSONArray("causeContent"));
        out.put("commentList", commentPage(agency.getIntValue("trainingBusinessId"), 1, 10, user(p)));
        return result(2000, "", out);
    }

    private JSONObject commentPage(int trainingBusinessId, int pageNo, int size, JSONObject user) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject comment = comments.get(i);
            if (comment.getIntValue("trainingBusinessId") != trainingBusinessId) continue;
            JSONObject out = (JSONObject) comment.clone();
            JSONArray praisers = comment.getJSONArray("praisers");
            out.remove("praisers");
            out.put("commentPraise", praisers.size());
            out.put("praised", String.valueOf(user != null && praisers.contains(user.getIntValue("userId"))));
            mine.add(out);
        }
        JSONObject page = page(mine, pageNo, size);
        page.put("comments", page.remove("response"));
        return page;
    }

    private JSONObject getComments(Params p) {
        JSONObject page = commentPage(p.getInt("trainingBusinessId"), p.getInt("pageNo", 1), p.getInt("size", 10), user(p));
        page.put("response", page.remove("comments"));
        return page;
    }

    private JSONObject publishComment(Params p) {
        JSONObject user = user(p);
        if (user == null) return result(3005, "需要登录", null);
        int score = p.getInt("commentScore");
        String text = p.get("comment");
        if (score < 1 || score > 5 || text == null || text.trim().length() == 0) return result(1000, "请评分并填写评价", null);
        JSONObject comment = object("commentId", ++nextId, "trainingBusinessId", p.getInt("trainingBusinessId"),
                "userId", user.getIntValue("userId"), "userName", user.getString("userNickName"), "userThumb",
                user.getString("userThumb"), "commentScore", score, "comment", text);
        comment.put("praisers", new JSONArray());
        comments.add(comment);
        return result(4000, "", null);
    }

    private JSONObject praise(Params p) {
        JSONObject user = user(p);
        if (user == null) return result(3005, "需要登录", null);
        JSONObject comment = find(comments, "commentId", p.getInt("contentId"));
        if (comment == null || !"comment".equals(p.get("contentType"))) return result(1000, "评论不存在", null);
        JSONArray praisers = comment.getJSONArray("praisers");
        praisers.remove(Integer.valueOf(user.getIntValue("userId")));
        if ("praise".equals(p.get("operType"))) praisers.add(user.getIntValue("userId"));
        return result(4000, "", null);
    }

    private JSONObject experienceCauses(Params p) {
        String city = p.get("city");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject course : courses) {
            JSONObject agency = find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId"));
            if (course.getBooleanValue("experience") && agency.getString("city").equals(city)) {
                JSONObject out = causeInfo(course);
                out.put("trainingAddress", agency.get("trainingAddress"));
                out.put("extendImgUrl", course.get("extendImgUrl"));
                found.add(out);
            }
        }
        return page(found, p);
    }

    private JSONObject studentCost(Params p) {
        JSONObject out = new JSONObject();
        List<String> types = p.all("types");
        List<String> names = p.all("resultObjNames");
        for (int i = 0; i < types.size() && i < names.size(); i++) {
            out.put(names.get(i), seed.getJSONObject("dictionary").getJSONArray(types.get(i)));
        }
        return result(2000, "", out);
    }

    // ---- learning requests ----

    private JSONObject serviceCount(Params p) throws Exception {
        String city = keyword(p, "city");
        int count = 0;
        for (JSONObject agency : agencies) {
            if (agency.getString("city").equals(city)) count++;
        }
        return result(2000, "", count);
    }

    private JSONObject lastRequests(Params p) throws Exception {
        String city = keyword(p, "city");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = requests.size() - 1; i >= 0 && found.size() < 10; i--) {
            JSONObject request = requests.get(i);
            if (!request.getString("casRequestCity").equals(city)) continue;
            JSONObject out = object("casRequestContent", request.get("casRequestContent"), "casRequestStatus",
                    request.get("casRequestStatus"), "userName", request.get("userName"));
            if (teacherOf(request) != null) out.put("trainingName", teacherOf(request).get("trainingName"));
            found.add(out);
        }
        return found.isEmpty() ? result(2002, "返回数据为空", null) : result(2000, "", found);
    }

    private String cateName(int cateId) {
        for (Object c : seed.getJSONArray("categories")) {
            for (Object s : ((JSONObject) c).getJSONArray("SubCates")) {
                if (((JSONObject) s).getIntValue("cateId") == cateId) return ((JSONObject) s).getString("cateName");
            }
        }
        return null;
    }

    private JSONObject classRequest(JSONObject user, Params p) {
        String subject = cateName(p.getInt("cateId"));
        String type = p.get("casRequestType");
        if (subject == null || p.get("casRequestCity") == null || type == null) return result(1000, "请求参数错误", null);
        boolean voice = p.file("causeRequestVoice", 0) != null;
        if (!type.equals("TEXT") && !voice) return result(1000, "没有语音", null);
        JSONObject request = new JSONObject();
        request.put("casRequestId", ++nextId);
        request.put("userId", user.getIntValue("userId"));
        request.put("userName", user.getString("userNickName"));
        request.put("mobilePhone", user.getString("mobilePhoneNo"));
        request.put("userThumb", user.getString("userThumb"));
        request.put("cateId", p.getInt("cateId"));
        request.put("casRequestContent", subject);
        request.put("casRequestType", type);
        request.put("casRequestCity", p.get("casRequestCity"));
        for (String field : new String[] {"casRequestClass", "casRequestFeel", "casRequestTime", "casRequestRemark"}) {
            request.put(field, p.get(field) == null ? "" : p.get(field));
        }
        request.put("casCreateTime", now());
        request.put("createTime", now());
        JSONArray resources = new JSONArray();
        if (voice) {
            String url = save(p.file("causeRequestVoice", 0), ".mp3");
            request.put("casRequestVoiceRemark", url);
            resources.add(object("resourceUrl", url, "resourceName", "voice"));
        }
        for (int i = 0; p.file("causeRequestImage", i) != null; i++) {
            resources.add(object("resourceUrl", save(p.file("causeRequestImage", i), ".jpg"), "resourceName", "image"));
        }
        request.put("resources", resources);
        request.put("feedbacks", new JSONArray());
        request.put("casRequestStatus", offers(request).isEmpty() ? "START" : "BACK");
        requests.add(request);
        return result(4000, "", null);
    }

    /** getHotPoint: all of the user's requests; classBack: with the teacher who took each. */
    private JSONObject myRequests(JSONObject user, Params p, boolean withTeacher) throws Exception {
        String keyword = keyword(p, "keyWord");
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (int i = requests.size() - 1; i >= 0; i--) {
            JSONObject request = requests.get(i);
            if (request.getIntValue("userId") != user.getIntValue("userId")
                    || !request.getString("casRequestContent").contains(keyword)) continue;
            JSONObject out = (JSONObject) request.clone();
            JSONArray feedbacks = (JSONArray) out.remove("feedbacks");
            out.put("responseCount", offers(request).size());
            JSONObject agency = teacherOf(request);
            if (withTeacher && agency != null) {
                JSONObject feedback = feedbacks.isEmpty() ? null : feedbacks.getJSONObject(feedbacks.size() - 1);
                out.put("feekbackId", feedback == null ? -1 : feedback.get("feekbackId"));
                out.put("resvTime", feedback == null ? request.get("casCreateTime") : feedback.get("resvTime"));
                out.put("trainingName", agency.get("trainingName"));
                out.put("trainingBusinessThumb", agency.get("trainingBusinessThumb"));
                out.put("huanxinId", agency.get("huanxinId"));
                out.put("mobilePhone", agency.get("trainingPhoneNo"));
                out.put("favRat", agency.get("favRat"));
                out.put("avgScore", agency.get("score"));
                out.put("tags", String.join(" ", agency.getJSONArray("tags").toJavaList(String.class)));
            }
            found.add(out);
        }
        return page(found, p);
    }

    private JSONObject untake(JSONObject user, Params p) {
        JSONObject request = find(requests, "casRequestId", p.getInt("casRequestId"));
        if (request == null || request.getIntValue("userId") != user.getIntValue("userId")) return result(1000, "需求不存在", null);
        JSONObject feedback = find(list(request.getJSONArray("feedbacks")), "feekbackId", p.getInt("feekbackId"));
        if (feedback == null) return result(1000, "回应不存在", null);
        request.getJSONArray("feedbacks").remove(feedback);
        if (request.getJSONArray("feedbacks").isEmpty()) request.put("casRequestStatus", offers(request).isEmpty() ? "START" : "BACK");
        return result(4000, "", null);
    }

    /** The agency that took the request last, else the first that offers a course for it; null for none. */
    private JSONObject teacherOf(JSONObject request) {
        JSONArray feedbacks = request.getJSONArray("feedbacks");
        if (!feedbacks.isEmpty()) {
            return find(agencies, "trainingBusinessId", feedbacks.getJSONObject(feedbacks.size() - 1).getIntValue("trainingBusinessId"));
        }
        List<JSONObject> offers = offers(request);
        return offers.isEmpty() ? null : offers.get(0).getJSONObject("trainingBusiness");
    }

    /** The seed courses of the request's subject, as the teachers offer them. */
    private List<JSONObject> offers(JSONObject request) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject course : courses) {
            if (course.getIntValue("cateId") == request.getIntValue("cateId")) {
                JSONObject agency = find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId"));
                JSONObject offer = object("resvReqId", request.get("casRequestId"), "feekbackId", -1, "cause",
                        causeInfo(course), "trainingBusiness", card(agency), "resvTime", request.get("casCreateTime"));
                for (Object f : request.getJSONArray("feedbacks")) {
                    JSONObject feedback = (JSONObject) f;
                    if (feedback.getIntValue("causeId") == course.getIntValue("causeId")) {
                        offer.put("feekbackId", feedback.get("feekbackId"));
                        offer.put("resvMessage", feedback.get("resvMessage"));
                        offer.put("resvTime", feedback.get("resvTime"));
                    }
                }
                out.add(offer);
            }
        }
        return out;
    }

    private JSONObject searchClassBack(JSONObject user, Params p) throws Exception {
        JSONObject request = find(requests, "casRequestId", p.getInt("casRequestId"));
        if (request == null) return result(1000, "需求不存在", null);
        List<JSONObject> found = offers(request);
        final String condition = keyword(p, "condition");
        if (condition.equals("只看机构") || condition.equals("只看老师")) {
            for (int i = found.size() - 1; i >= 0; i--) {
                boolean teacher = "trainessUserOrg".equals(found.get(i).getJSONObject("trainingBusiness").getString("trainingOrgType"));
                if (teacher != condition.equals("只看老师")) found.remove(i);
            }
        }
        final String key = condition.equals("费用") ? "cause.causePrice" : condition.equals("报名人数") ? "trainingBusiness.registCount"
                : condition.equals("学员评价") ? "trainingBusiness.score" : condition.equals("开课时间") ? "cause.startTime" : null;
        if (key != null) {
            Collections.sort(found, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    String[] path = key.split("\\.");
                    Object x = a.getJSONObject(path[0]).get(path[1]);
                    Object y = b.getJSONObject(path[0]).get(path[1]);
                    return x instanceof String ? ((String) x).compareTo((String) y)
                            : Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
            });
            if ("DESC".equals(p.get("orderBy"))) Collections.reverse(found);
        }
        return page(found, p);
    }

    private JSONObject agenciesByRequest(Params p) {
        JSONObject request = find(requests, "casRequestId", p.getInt("casRequestId"));
        if (request == null) return result(1000, "需求不存在", null);
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject offer : offers(request)) {
            if (find(found, "trainingBusinessId", offer.getJSONObject("trainingBusiness").getIntValue("trainingBusinessId")) == null) {
                found.add(offer.getJSONObject("trainingBusiness"));
            }
        }
        return found.isEmpty() ? result(2002, "返回数据为空", null) : result(2000, "", found);
    }

    private JSONObject requestDetail(Params p) {
        JSONObject request = find(requests, "casRequestId", p.getInt("casRequestId"));
        if (request == null) return result(1000, "需求不存在", null);
        JSONObject causeRequest = (JSONObject) request.clone();
        causeRequest.put("resource", causeRequest.remove("resources"));
        causeRequest.remove("feedbacks");
        JSONObject user = find(users, "userId", request.getIntValue("userId"));
        return result(2000, "", object("user", publicUser(user), "causeRequest", causeRequest));
    }

    // ---- orders ----

    /** The price of a course: a 5% platform subsidy whatever the pay type, then the coupon. */
    private JSONObject calculate(JSONObject course, boolean full, JSONObject coupon) {
        double orgPrice = course.getDoubleValue("causePrice");
        double subsidy = Math.round(orgPrice * 0.05);
        double couponMoney = coupon == null ? 0 : coupon.getDoubleValue("couponMoney");
        double actual = Math.max(0, orgPrice - subsidy - couponMoney);
        JSONArray stages = new JSONArray();
        String start = course.getString("startTime");
        stages.add(stage("下单", "order", now(), 0));
        stages.add(stage("托管学费", "deposit", now(), actual));
        double instalment = Math.round(actual / 3 * 100) / 100.0;
        for (int i = 0; i < 3; i++) {
            double price = full ? (i == 0 ? actual : 0) : i < 2 ? instalment : Math.round((actual - 2 * instalment) * 100) / 100.0;
            stages.add(stage("第" + (i + 1) + "期", "installment", shift(start, i * 30), price));
        }
        return object("orgPrice", orgPrice, "platSubsidies", subsidy, "actualPrice", actual, "orderMoney", actual,
                "stagesPay", stages);
    }

    private static JSONObject stage(String name, String type, String time, double price) {
        return object("stageName", name, "stageType", type, "stageTime", time, "stagePrice", price, "stageDescrip", name);
    }

    private JSONObject usableCoupon(JSONObject user, String couponsParam) {
        if (couponsParam == null) return null;
        JSONArray list = JSON.parseObject(couponsParam).getJSONArray("coupons");
        int couponId = list == null || list.isEmpty() ? 0 : list.getJSONObject(0).getIntValue("couponId");
        JSONObject coupon = find(coupons, "couponId", couponId);
        return coupon != null && coupon.getIntValue("userId") == user.getIntValue("userId")
                && coupon.getIntValue("status") == 0 ? coupon : null;
    }

    private JSONObject buyNow(JSONObject user, Params p) {
        JSONObject course = find(courses, "causeId", p.getInt("causeId"));
        if (course == null) return result(1000, "课程不存在", null);
        JSONObject coupon = usableCoupon(user, p.get("coupons"));
        if (p.get("coupons") != null && !p.get("coupons").contains("couponId:0") && coupon == null) {
            return result(1000, "此优惠券不可使用", null);
        }
        JSONObject agency = find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId"));
        return result(2000, "", object("causeInfo", causeInfo(course), "calculate",
                calculate(course, "1".equals(p.get("payType")), coupon), "trainingBusiness", card(agency)));
    }

    private JSONObject newOrder(JSONObject user, Params p) {
        JSONObject course = find(courses, "causeId", p.getInt("causeId"));
        if (course == null) return result(1000, "课程不存在", null);
        if (course.getString("startTime").compareTo(now()) <= 0) {
            return result(4001, "课程已开班", null);
        }
        JSONObject coupon = usableCoupon(user, p.get("coupons"));
        JSONObject calc = calculate(course, "1".equals(p.get("payType")), coupon);
        if (coupon != null) coupon.put("status", 1);
        JSONObject order = new JSONObject();
        order.put("orderId", ++nextId);
        order.put("orderSNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId);
        order.put("orderStatus", "0");
        order.put("orderTime", now());
        order.put("orderMoney", calc.getDoubleValue("orgPrice"));
        order.put("realPrice", calc.getDoubleValue("actualPrice"));
        order.put("callBackUrl", base + "payNotify");
        order.put("userId", user.getIntValue("userId"));
        order.put("causeId", course.getIntValue("causeId"));
        order.put("orderTotal", 1);
        JSONArray track = new JSONArray();
        int i = 0;
        for (Object s : calc.getJSONArray("stagesPay")) {
            JSONObject stage = (JSONObject) s;
            track.add(object("trackTitle", stage.get("stageName"), "stageType", stage.get("stageType"), "trackTime",
                    stage.get("stageTime"), "trackMoney", stage.get("stagePrice"), "trackStage", i, "stageId", ++nextId,
                    "trackStatus", i == 0 ? "finish" : "notpay", "trackDescrip", i == 0 ? "已下单" : "installment".equals(stage.get("stageType")) ? "可退款" : stage.get("stageDescrip")));
            i++;
        }
        order.put("orderTrack", track);
        orders.add(order);
        JSONObject out = (JSONObject) order.clone();
        out.remove("orderTrack");
        return result(4000, "", object("order", out, "causeInfo", causeInfo(course), "user", publicUser(user)));
    }

    private JSONObject myOrder(JSONObject user, Params p) {
        JSONObject order = find(orders, p.get("orderId") != null ? "orderId" : "orderSNo",
                p.get("orderId") != null ? (Object) p.getInt("orderId") : p.get("orderSNo"));
        return order != null && order.getIntValue("userId") == user.getIntValue("userId") ? order : null;
    }

    private JSONObject orderList(JSONObject user, Params p) {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject order = orders.get(i);
            if (order.getIntValue("userId") != user.getIntValue("userId")) continue;
            JSONObject course = find(courses, "causeId", order.getIntValue("causeId"));
            mine.add(object("orderId", order.get("orderId"), "orderSNo", order.get("orderSNo"), "orderStatus",
                    order.get("orderStatus"), "orderTime", order.get("orderTime"), "causeInfo", causeInfo(course),
                    "trainingBusiness", card(find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId")))));
        }
        return page(mine, p);
    }

    private JSONObject orderDetail(JSONObject user, Params p) {
        JSONObject order = myOrder(user, p);
        if (order == null) return result(1000, "订单不存在", null);
        JSONObject course = find(courses, "causeId", order.getIntValue("causeId"));
        JSONObject out = (JSONObject) order.clone();
        out.put("causeInfo", causeInfo(course));
        out.put("trainingBusiness", card(find(agencies, "trainingBusinessId", course.getIntValue("trainingBusinessId"))));
        if (!out.containsKey("recentRefundapply")) out.put("recentRefundapply", object("rApplyStatus", "none"));
        return result(2000, "", out);
    }

    private JSONObject refund(JSONObject user, Params p) {
        JSONObject order = myOrder(user, p);
        if (order == null || !"2".equals(order.getString("orderStatus"))) return result(4001, "订单不可退款", null);
        List<Integer> stages = JSON.parseArray(p.get("refundStages"), Integer.class);
        for (Object t : order.getJSONArray("orderTrack")) {
            JSONObject track = (JSONObject) t;
            if (stages.contains(track.getIntValue("stageId"))) track.put("trackStatus", "refunding");
        }
        JSONArray images = new JSONArray();
        for (int i = 0; p.file("causeRequestImage", i) != null; i++) {
            images.add(object("resourceUrl", save(p.file("causeRequestImage", i), ".jpg")));
        }
        order.put("orderStatus", "3");
        order.put("recentRefundapply", object("rApplyId", String.valueOf(++nextId), "rTotal", p.get("refundMoney"),
                "orderId", String.valueOf(order.get("orderId")), "rReson", p.get("refundReason"), "alipayAccount",
                p.get("alipayAccount"), "alipayAccountName", p.get("alipayAccountName"), "rApplyStatus", "refunding",
                "updateTime", now(), "refundapplyimgs", images, "userId", String.valueOf(user.get("userId"))));
        return result(4000, "", null);
    }

    private JSONObject unRefund(JSONObject user, Params p) {
        for (JSONObject order : orders) {
            JSONObject apply = order.getJSONObject("recentRefundapply");
            if (order.getIntValue("userId") == user.getIntValue("userId") && apply != null
                    && apply.getString("rApplyId").equals(p.get("rApplyId")) && "3".equals(order.getString("orderStatus"))) {
                apply.put("rApplyStatus", "cancelRefund");
                order.put("orderStatus", "2");
                for (Object t : order.getJSONArray("orderTrack")) {
                    JSONObject track = (JSONObject) t;
                    if ("refunding".equals(track.getString("trackStatus"))) track.put("trackStatus", "finish");
                }
                return result(2000, "", null);
            }
        }
        return result(4001, "没有退款申请", null);
    }

    private JSONObject weixinPrepay(JSONObject user, Params p) {
        JSONObject order = myOrder(user, p);
        if (order == null || !"0".equals(order.getString("orderStatus"))) return result(4001, "订单不可支付", null);
        if (Math.round(order.getDoubleValue("realPrice") * 100) != p.getInt("orderMoney")) return result(4001, "金额有误", null);
        return result(4000, "", object("prepay_id", "wx" + md5(order.getString("orderSNo")), "nonce_str",
                UUID.randomUUID().toString().replace("-", "")));
    }

    // ---- helpers ----

    private JSONObject page(List<JSONObject> all, Params p) {
        return page(all, p.getInt("pageNo", 1), p.getInt("size", 10));
    }

    private static JSONObject page(List<JSONObject> all, int pageNo, int size) {
        if (all.isEmpty()) return result(2002, "返回数据为空", new JSONArray());
        int from = Math.min(all.size(), (pageNo - 1) * size);
        JSONObject out = result(2000, "", new ArrayList<JSONObject>(all.subList(from, Math.min(all.size(), from + size))));
        out.put("totalRows", all.size());
        out.put("totalPages", (all.size() + size - 1) / size);
        out.put("pageNo", pageNo);
        out.put("size", size);
        return out;
    }

    private static JSONObject result(int status, String description, Object response) {
        return object("status", status, "description", description, "response", response);
    }

    private static JSONObject object(Object... pairs) {
        JSONObject out = new JSONObject(true);
        for (int i = 0; i < pairs.length; i += 2) {
            out.put((String) pairs[i], pairs[i + 1]);
        }
        return out;
    }

    private static JSONObject find(List<JSONObject> list, String key, Object value) {
        for (JSONObject item : list) {
            Object v = item.get(key);
            if (v != null && value != null && v.toString().equals(value.toString())) return item;
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < array.size(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private String save(byte[] data, String suffix) {
        String name = UUID.randomUUID().toString().replace("-", "") + suffix;
        files.put(name, data);
        return base + "files/" + name;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** "+30d 09:00:00" (or "-30d ...") from today; other text stays as it is. */
    private static String dayFromNow(String text) {
        if (text == null || !text.matches("[+-]\\d+d .*")) return text;
        int days = Integer.parseInt(text.substring(0, text.indexOf('d')).replace("+", ""));
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L))
                + text.substring(text.indexOf(' '));
    }

    private static String shift(String time, int days) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format.format(new Date(format.parse(time).getTime() + days * 86400000L));
        } catch (java.text.ParseException e) {
            return time;
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, List<String>> params) throws IOException {
        if (text == null || text.length() == 0) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            add(params, key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static <T> void add(Map<String, List<T>> map, String key, T value) {
        if (!map.containsKey(key)) map.put(key, new ArrayList<T>());
        map.get(key).add(value);
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, List<String>> params,
            Map<String, List<byte[]>> uploads) throws IOException {
        String text = new String(body, "ISO-8859-1");
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int headStart = pos + delimiter.length() + 2;
            int next = text.indexOf(delimiter, headStart);
            if (next < 0) break;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            String head = text.substring(headStart, headEnd);
            byte[] content = text.substring(headEnd + 4, next - 2).getBytes("ISO-8859-1");
            int nameAt = head.indexOf("name=\"") + 6;
            String name = URLDecoder.decode(head.substring(nameAt, head.indexOf('"', nameAt)), "UTF-8");
            if (head.contains("filename=\"")) {
                add(uploads, name, content);
            } else {
                add(params, name, new String(content, "UTF-8"));
            }
            pos = next;
        }
    }

    /** One request's parameters and uploaded files. */
    private static class Params {
        private final Map<String, List<String>> params;
        private final Map<String, List<byte[]>> uploads;

        Params(Map<String, List<String>> params, Map<String, List<byte[]>> uploads) {
            this.params = params;
            this.uploads = uploads;
        }

        String get(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        List<String> all(String name) {
            return params.containsKey(name) ? params.get(name) : new ArrayList<String>();
        }

        int getInt(String name) {
            return getInt(name, 0);
        }

        int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        byte[] file(String name, int index) {
            List<byte[]> files = uploads.get(name);
            return files == null || files.size() <= index ? null : files.get(index);
        }
    }
}
