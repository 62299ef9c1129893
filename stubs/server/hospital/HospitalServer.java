// Stand-in for the hospital's servers, which can't be had here: one small program that answers every
// request the app makes, on ports 80 (http) and 443 (https), from one store seeded from
// stubs/server/hospital.json. The JVM's hosts file (stubs/server/hosts) points the app's hosts here.
package hospital;

import com.dradetor.mobile.library.common.ZipUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

public class HospitalServer {
    private static final ZoneId TAIPEI = ZoneId.of("Asia/Taipei");
    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    private static final String SEED = "stubs/server/hospital.json";
    private static final String CLINIC = "0006";

    private static HttpServer http;
    private static HttpsServer https;
    private static Clock clock;
    private static JsonObject store;
    private static List<Registration> registrations;
    private static Map<String, Set<String>> reminders;
    private static List<JsonObject> realNames;

    /** One booking: patient, clinic slot, its number and whether it was cancelled. */
    public static class Registration {
        public String idNumber, birthday, opdDate, timeId, roomId, doctorId, estiTime;
        public int regNo;
        public boolean cancelled;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Hospital server on ports 80 and 443; stop with Ctrl-C.");
    }

    /** Starts the server with the seed store; does nothing when it runs already. */
    public static synchronized void start() throws IOException {
        if (http != null) {
            return;
        }
        reset();
        http = HttpServer.create(new InetSocketAddress(80), 0);
        https = HttpsServer.create(new InetSocketAddress(443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", HospitalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** Back to the seed store and the real clock. */
    public static synchronized void reset() throws IOException {
        store = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        registrations = new ArrayList<>();
        reminders = new HashMap<>();
        realNames = new ArrayList<>();
        clock = Clock.system(TAIPEI);
    }

    /** The store, as read from the seed and changed since. */
    public static JsonObject store() {
        return store;
    }

    public static void setClock(Clock fixed) {
        clock = fixed;
    }

    /** A booking made at the hospital's counter; it numbers and times it as DoReg does. */
    public static synchronized Registration register(String idNumber, String birthday, String opdDate, String timeId,
                                                     String roomId, String doctorId) {
        Registration registration = new Registration();
        registration.idNumber = idNumber;
        registration.birthday = birthday;
        registration.opdDate = opdDate;
        registration.timeId = timeId;
        registration.roomId = roomId;
        registration.doctorId = doctorId;
        registration.regNo = 1;
        for (Registration other : slot(opdDate, timeId, roomId)) {
            registration.regNo = Math.max(registration.regNo, other.regNo + 1);
        }
        registration.estiTime = session(timeId).start.plusMinutes((long) minutesPerPatient() * (registration.regNo - 1)).toString();
        registrations.add(registration);
        return registration;
    }

    public static synchronized List<Registration> registrations() {
        return new ArrayList<>(registrations);
    }

    /** The reminders a device has at the reminder service. */
    public static synchronized Set<String> reminders(String deviceToken) {
        return new LinkedHashSet<>(reminders.getOrDefault(deviceToken, new LinkedHashSet<>()));
    }

    public static synchronized List<JsonObject> realNames() {
        return new ArrayList<>(realNames);
    }

    private static SSLContext sslContext() throws IOException {
        try (InputStream in = new FileInputStream(System.getProperty("hospital.keystore", "target/server.p12"))) {
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(in, password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Requests

    private static void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int code = 200;
        String type = "text/plain; charset=utf-8";
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object reply = null;
            // The HIS services take their auth key over https only.
            if (!path.endsWith(".ASMX") || exchange instanceof HttpsExchange) {
                synchronized (HospitalServer.class) {
                    reply = route(exchange.getRequestMethod(), path, query, body);
                }
            }
            if (reply == null) {
                code = 404;
                answer = "Not Found".getBytes(StandardCharsets.UTF_8);
            } else if (reply instanceof byte[]) {
                answer = (byte[]) reply;
                type = path.endsWith(".png") ? "image/png" : "application/pdf";
            } else {
                answer = reply.toString().getBytes(StandardCharsets.UTF_8);
                if (path.endsWith(".ASMX")) {
                    type = "application/soap+xml; charset=utf-8";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            answer = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    /** A String, bytes (PDF or PNG), or null for 404. */
    private static Object route(String method, String path, Map<String, String> query, String body) throws Exception {
        if (method.equals("POST")) {
            if (path.endsWith(".ASMX")) {
                return soap(body);
            } else if (path.startsWith("/ask/")) {
                return ZipUtils.gxzip(ask(JsonParser.parseString(ZipUtils.gxunzip(form(body).get("data"))).getAsJsonObject()).toString());
            } else if (path.equals("/app/getUserRemindList")) {
                return remind(form(body));
            }
            return null;
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/team/clinicv2/memo.txt":
                return memo();
            case "/common/aboutNews":
                return news();
            case "/common/aboutClassroom":
                return classroom();
            case "/common/showWeeklyClinicTable":
                return clinicTable(query.get("clinicID"));
            case "/app/showHistory":
                return board();
            case "/team/clinicv2/healthEducationV2.json":
                return store.get("healthEducation").toString();
            case "/team/appv2/pregnancy.json":
                return store.get("pregnancy").toString();
            default:
                if (path.startsWith("/team/clinicv2/healthEducationV2/")) {
                    for (Map.Entry<String, JsonElement> dept : store.getAsJsonObject("healthEducation").entrySet()) {
                        if (find(dept.getValue().getAsJsonArray(), "fileName", name) != null) {
                            return pdf(name);
                        }
                    }
                } else if (path.startsWith("/team/appv2/pregnancy/") && find(store.getAsJsonArray("pregnancy"), "fileName", name) != null) {
                    return pdf(name);
                } else if (path.endsWith(".png")) {
                    return png(name);
                }
                return null;
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Plain text and JSON files

    private static String memo() {
        JsonObject memo = store.getAsJsonObject("memo").deepCopy();
        JsonArray team = new JsonArray();
        for (JsonElement element : store.getAsJsonArray("doctors")) {
            JsonObject doctor = element.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("deptName", deptName(doctor));
            item.addProperty("title", str(doctor, "title"));
            item.addProperty("experience", "experience-" + str(doctor, "id") + ".png");
            item.addProperty("name", str(doctor, "name"));
            item.addProperty("docId", str(doctor, "id"));
            team.add(item);
        }
        memo.add("teamlist", team);
        return memo.toString();
    }

    /** Lines date;content[;title[;file]]. */
    private static String news() {
        StringBuilder text = new StringBuilder();
        for (JsonElement element : store.getAsJsonArray("news")) {
            JsonObject item = element.getAsJsonObject();
            text.append(str(item, "date")).append(';').append(str(item, "content"));
            if (item.has("title")) {
                text.append(';').append(str(item, "title"));
                if (item.has("file")) {
                    text.append(';').append(str(item, "file"));
                }
            }
            text.append('\n');
        }
        return text.toString();
    }

    /** A header location#contact#memo, then one line per class. */
    private static String classroom() {
        JsonObject classroom = store.getAsJsonObject("classroom");
        StringBuilder text = new StringBuilder(str(classroom, "location") + "#" + str(classroom, "contact") + "#" + str(classroom, "memo") + "\n");
        for (JsonElement line : classroom.getAsJsonArray("classes")) {
            text.append(line.getAsString()).append('\n');
        }
        return text.toString();
    }

    /**
     * Seven blocks, Monday to Sunday, joined by ####; in each a line room:slot,slot,slot for the
     * three sessions, a slot being doctorName;doctorId;titleName;deptName;deptId;titleId or " "
     * when the session has no doctor.
     */
    private static String clinicTable(String clinicId) {
        JsonObject rooms = store.getAsJsonObject("clinics").getAsJsonObject(clinicId).getAsJsonObject("rooms");
        List<String> blocks = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            StringBuilder block = new StringBuilder();
            for (Map.Entry<String, JsonElement> room : rooms.entrySet()) {
                // A day with no schedule at all ("" rather than ",,") lists the room with no slots.
                String slots = room.getValue().getAsJsonArray().get(day).getAsString();
                List<String> cells = new ArrayList<>();
                for (String doctorId : slots.isEmpty() ? new String[0] : slots.split(",", -1)) {
                    JsonObject doctor = doctor(doctorId);
                    cells.add(doctor == null ? " " : String.join(";", str(doctor, "name"), doctorId, str(doctor, "title"),
                            deptName(doctor), str(doctor, "dept"), str(doctor, "titleId")));
                }
                block.append(room.getKey()).append(':').append(String.join(",", cells)).append('\n');
            }
            blocks.add(block.toString());
        }
        return String.join("####\n", blocks);
    }

    /**
     * Today's progress: for each room whose session has begun and has bookings, the number now
     * called (one every minutesPerPatient minutes, up to the last booking), type 4 once the session
     * is over. Lines no;type;room;time;doctorName;doctorId;titleName;deptName;deptId;titleId.
     */
    private static String board() {
        StringBuilder text = new StringBuilder("no;type;room;time;doctorName;doctorId;titleName;deptName;deptId;titleId\n");
        LocalDateTime now = LocalDateTime.now(clock);
        String today = now.toLocalDate().format(YMD);
        JsonArray sessions = store.getAsJsonArray("sessions");
        for (int time = 0; time < sessions.size(); time++) {
            Session session = session(str(sessions.get(time).getAsJsonObject(), "id"));
            if (now.toLocalTime().isBefore(session.start)) {
                continue;
            }
            for (Map.Entry<String, JsonElement> room : rooms(CLINIC).entrySet()) {
                String roomId = roomId(CLINIC, room.getKey());
                List<Registration> booked = slot(today, session.id, roomId);
                if (booked.isEmpty()) {
                    continue;
                }
                JsonObject doctor = doctor(booked.get(0).doctorId);
                text.append(called(booked, session, now.toLocalTime())).append(';')
                        .append(now.toLocalTime().isBefore(session.end) ? 1 : 4).append(';')
                        .append(room.getKey()).append(';').append(time).append(';')
                        .append(String.join(";", str(doctor, "name"), str(doctor, "id"), str(doctor, "title"), deptName(doctor),
                                str(doctor, "dept"), str(doctor, "titleId"))).append('\n');
            }
        }
        return text.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // Booking (SOAP)

    private static String soap(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
        Element operation = firstElement(body.getFirstChild());
        Map<String, String> params = new HashMap<>();
        for (Element param = firstElement(operation.getFirstChild()); param != null; param = firstElement(param.getNextSibling())) {
            params.put(param.getLocalName(), param.getTextContent());
        }
        String name = operation.getLocalName();
        JsonObject result;
        switch (name) {
            case "GetOPDSchdule3":
                result = schedule(params);
                break;
            case "DoReg":
                result = doReg(params);
                break;
            case "ReqQuery":
                result = reqQuery(params);
                break;
            case "DoReqCancel":
                result = doReqCancel(params);
                break;
            default:
                return null;
        }
        String json = result.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap:Body><" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + json + "</" + name
                + "Result></" + name + "Response></soap:Body></soap:Envelope>";
    }

    private static Element firstElement(Node node) {
        while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
            node = node.getNextSibling();
        }
        return (Element) node;
    }

    /** Every session of clinic 0006 from opdDate to opdDateEnd, with its bookings counted. */
    private static JsonObject schedule(Map<String, String> params) {
        JsonArray rows = new JsonArray();
        LocalDate end = LocalDate.parse(params.get("opdDateEnd"), YMD);
        for (LocalDate date = LocalDate.parse(params.get("opdDate"), YMD); !date.isAfter(end); date = date.plusDays(1)) {
            for (Map.Entry<String, JsonElement> room : rooms(CLINIC).entrySet()) {
                String[] slots = room.getValue().getAsJsonArray().get(date.getDayOfWeek().getValue() - 1).getAsString().split(",", -1);
                for (int time = 0; time < slots.length; time++) {
                    JsonObject doctor = doctor(slots[time]);
                    if (doctor != null) {
                        String timeId = str(store.getAsJsonArray("sessions").get(time).getAsJsonObject(), "id");
                        rows.add(scheduleRow(date.format(YMD), timeId, room.getKey(), doctor));
                    }
                }
            }
        }
        return soapResult("Y", "", rows);
    }

    private static JsonObject scheduleRow(String opdDate, String timeId, String roomName, JsonObject doctor) {
        String roomId = roomId(CLINIC, roomName);
        int booked = slot(opdDate, timeId, roomId).size();
        int capacity = store.get("capacity").getAsInt();
        JsonObject row = place(opdDate, timeId, roomName, doctor);
        row.addProperty("nBooking", String.valueOf(booked));
        row.addProperty("nToFull", booked < capacity ? "已掛號 " + booked + " 人，尚可掛號 " + (capacity - booked) + " 人" : "已額滿");
        row.addProperty("canReg", booked < capacity && !pastCutOff(opdDate, timeId) ? "Y" : "N");
        row.addProperty("memo", "");
        row.addProperty("doctSort", String.valueOf(doctor.get("sort").getAsInt()));
        return row;
    }

    /** The fields ScheduleItem and RegQueryItem share. */
    private static JsonObject place(String opdDate, String timeId, String roomName, JsonObject doctor) {
        JsonObject row = new JsonObject();
        row.addProperty("deptID", str(doctor, "dept"));
        row.addProperty("deptName", deptName(doctor));
        row.addProperty("opdDate", opdDate);
        row.addProperty("opdTimeID", timeId);
        row.addProperty("roomID", roomId(CLINIC, roomName));
        row.addProperty("roomName", roomName);
        row.addProperty("roomLocation", str(store.getAsJsonObject("clinics").getAsJsonObject(CLINIC), "location"));
        row.addProperty("doctorID", str(doctor, "id"));
        row.addProperty("doctorName", str(doctor, "name"));
        row.addProperty("subDoctorID", "");
        row.addProperty("subDoctorName", "");
        return row;
    }

    private static JsonObject doReg(Map<String, String> params) {
        String opdDate = params.get("opdDate");
        String timeId = params.get("opdTimeID");
        String roomId = params.get("roomID");
        String doctorId = params.get("doctorID");
        String message = null;
        if (params.get("idNumber").isEmpty() || params.get("birthday").isEmpty()) {
            message = "請輸入身分證字號與生日";
        } else if (!doctorId.equals(doctorAt(opdDate, timeId, roomId))) {
            message = "查無此門診時段";
        } else if (pastCutOff(opdDate, timeId)) {
            message = "已超過此時段的掛號時間";
        } else if (slot(opdDate, timeId, roomId).size() >= store.get("capacity").getAsInt()) {
            message = "此時段已額滿";
        } else {
            for (Registration other : registrations) {
                if (!other.cancelled && other.idNumber.equals(params.get("idNumber")) && other.opdDate.equals(opdDate)
                        && other.timeId.equals(timeId)) {
                    message = "您已掛號此時段，請勿重複掛號";
                }
            }
        }
        JsonObject result = new JsonObject();
        if (message != null) {
            result.addProperty("isSuccess", "N");
            result.addProperty("message", message);
            return result;
        }
        Registration registration = register(params.get("idNumber"), params.get("birthday"), opdDate, timeId, roomId, doctorId);
        result.addProperty("isSuccess", "Y");
        result.addProperty("message", "掛號成功");
        result.addProperty("regNO", String.valueOf(registration.regNo));
        result.addProperty("estiTime", registration.estiTime);
        return result;
    }

    /** The patient's bookings from today on. */
    private static JsonObject reqQuery(Map<String, String> params) {
        JsonArray rows = new JsonArray();
        String today = LocalDate.now(clock).format(YMD);
        LocalTime now = LocalTime.now(clock);
        for (Registration registration : registrations) {
            if (!registration.cancelled && registration.idNumber.equals(params.get("idNumber"))
                    && registration.birthday.equals(params.get("birthday")) && registration.opdDate.compareTo(today) >= 0) {
                JsonObject row = place(registration.opdDate, registration.timeId, roomName(CLINIC, registration.roomId),
                        doctor(registration.doctorId));
                List<Registration> booked = slot(registration.opdDate, registration.timeId, registration.roomId);
                Session session = session(registration.timeId);
                row.addProperty("regNumber", String.valueOf(registration.regNo));
                row.addProperty("calledNumber", registration.opdDate.equals(today) && !now.isBefore(session.start)
                        ? String.valueOf(called(booked, session, now)) : "0");
                row.addProperty("memo", "");
                row.addProperty("estiTime", registration.estiTime);
                rows.add(row);
            }
        }
        return rows.size() == 0 ? soapResult("N", "查無掛號資料", rows) : soapResult("Y", "", rows);
    }

    private static JsonObject doReqCancel(Map<String, String> params) {
        JsonObject result = new JsonObject();
        for (Registration registration : registrations) {
            if (!registration.cancelled && registration.idNumber.equals(params.get("idNumber"))
                    && registration.birthday.equals(params.get("birthday")) && registration.opdDate.equals(params.get("opdDate"))
                    && registration.timeId.equals(params.get("opdTimeID")) && registration.doctorId.equals(params.get("doctorID"))
                    && String.valueOf(registration.regNo).equals(params.get("regNumber"))) {
                registration.cancelled = true;
                result.addProperty("isSuccess", "Y");
                result.addProperty("message", "取消成功");
                return result;
            }
        }
        result.addProperty("isSuccess", "N");
        result.addProperty("message", "查無此掛號資料");
        return result;
    }

    private static JsonObject soapResult(String isSuccess, String message, JsonArray rows) {
        JsonObject result = new JsonObject();
        result.addProperty("isSuccess", isSuccess);
        result.addProperty("message", message);
        result.add("resultList", rows);
        return result;
    }

    /** Booking for a session closes when it starts. */
    private static boolean pastCutOff(String opdDate, String timeId) {
        LocalDateTime start = LocalDate.parse(opdDate, YMD).atTime(session(timeId).start);
        return !LocalDateTime.now(clock).isBefore(start);
    }

    /** The slot's active bookings by number. */
    private static List<Registration> slot(String opdDate, String timeId, String roomId) {
        List<Registration> booked = new ArrayList<>();
        for (Registration registration : registrations) {
            if (!registration.cancelled && registration.opdDate.equals(opdDate) && registration.timeId.equals(timeId)
                    && registration.roomId.equals(roomId)) {
                booked.add(registration);
            }
        }
        booked.sort((a, b) -> Integer.compare(a.regNo, b.regNo));
        return booked;
    }

    private static int called(List<Registration> booked, Session session, LocalTime now) {
        long minutes = java.time.Duration.between(session.start, now).toMinutes();
        return booked.get((int) Math.min(booked.size() - 1, minutes / minutesPerPatient())).regNo;
    }

    private static String doctorAt(String opdDate, String timeId, String roomId) {
        JsonArray sessions = store.getAsJsonArray("sessions");
        for (int time = 0; time < sessions.size(); time++) {
            if (str(sessions.get(time).getAsJsonObject(), "id").equals(timeId)) {
                int day = LocalDate.parse(opdDate, YMD).getDayOfWeek().getValue() - 1;
                return rooms(CLINIC).getAsJsonArray(roomName(CLINIC, roomId)).get(day).getAsString().split(",", -1)[time];
            }
        }
        return null;
    }

    private static class Session {
        String id;
        LocalTime start, end;
    }

    private static Session session(String timeId) {
        JsonObject item = find(store.getAsJsonArray("sessions"), "id", timeId);
        Session session = new Session();
        session.id = timeId;
        session.start = LocalTime.parse(str(item, "start"));
        session.end = LocalTime.parse(str(item, "end"));
        return session;
    }

    private static int minutesPerPatient() {
        return store.get("minutesPerPatient").getAsInt();
    }

    private static JsonObject rooms(String clinicId) {
        return store.getAsJsonObject("clinics").getAsJsonObject(clinicId).getAsJsonObject("rooms");
    }

    /** Rooms are numbered from 1 in the clinic's order. */
    private static String roomId(String clinicId, String roomName) {
        return String.valueOf(new ArrayList<>(rooms(clinicId).keySet()).indexOf(roomName) + 1);
    }

    private static String roomName(String clinicId, String roomId) {
        return new ArrayList<>(rooms(clinicId).keySet()).get(Integer.parseInt(roomId) - 1);
    }

    // ---------------------------------------------------------------------------------------------
    // Reminders

    /**
     * method addRemind or deleteRemind; token is date-session-type,room,remindNo,deviceToken,
     * room-registerNo-remindNo-15 with '#' for the device token's ':'.
     */
    private static String remind(Map<String, String> params) {
        String deviceToken = params.get("token").split(",")[3].replace('#', ':');
        Set<String> set = reminders.computeIfAbsent(deviceToken, k -> new LinkedHashSet<>());
        String entry = params.get("key") + "#" + params.get("token");
        if ("addRemind".equals(params.get("method"))) {
            set.add(entry);
        } else if ("deleteRemind".equals(params.get("method"))) {
            set.remove(entry);
        } else {
            return null;
        }
        return "OK";
    }

    // ---------------------------------------------------------------------------------------------
    // Packed JSON requests: reports, news files, the real-name form and members

    private static JsonObject ask(JsonObject request) throws IOException {
        String type = str(request, "type");
        JsonObject data = request.getAsJsonObject("data");
        switch (type) {
            case "these_getnewsfile":
                JsonObject news = find(store.getAsJsonArray("news"), "file", str(data, "sFileInfo"));
                return news == null ? refusal(type, "查無此檔案") : report(type, fileReply(str(data, "sFileInfo"), png(str(news, "file"))));
            case "fm_upload_realname":
                return realName(data.getAsJsonArray("message").get(0).getAsJsonObject());
            case "these_examinationlist":
            case "these_ultrasoundlist":
            case "these_examinationdetail":
            case "these_ultrasounddetail":
            case "these_getfile":
                JsonObject member = member(data);
                if (member == null || !str(member, "password").equals(str(data, "password"))) {
                    return refusal(type, "身分驗證失敗，請重新登入會員");
                }
                return reports(type, str(member, "userid"), data);
            default:
                return members(type, data);
        }
    }

    private static JsonObject reports(String type, String userid, JsonObject data) throws IOException {
        boolean exam = type.contains("examination");
        JsonArray own = new JsonArray();
        String[] kinds = type.equals("these_getfile") ? new String[]{"examinations", "ultrasounds"} : new String[]{exam ? "examinations" : "ultrasounds"};
        for (String kind : kinds) {
            JsonElement list = store.getAsJsonObject(kind).get(userid);
            if (list != null) {
                own.addAll(list.getAsJsonArray());
            }
        }
        switch (type) {
            case "these_examinationlist":
            case "these_ultrasoundlist":
                return report(type, own.size() == 0 ? (exam ? "D→查無患者檢驗資料!!" : "D→查無患者檢查資料!!") : own.toString());
            case "these_getfile":
                for (JsonElement item : own) {
                    if (find(item.getAsJsonObject().getAsJsonArray("files"), "sFileInfo", str(data, "sFileInfo")) != null) {
                        return report(type, fileReply(str(data, "sFileInfo"), pdf(str(data, "sFileInfo"))));
                    }
                }
                return refusal(type, "查無此檔案");
            default:
                String key = exam ? "sExamNo" : "sUltrasoundNo";
                String field = exam ? "examno" : "ultrasoundno";
                JsonObject item = find(own, key, str(data, field));
                if (item == null) {
                    return refusal(type, "查無此報告");
                }
                JsonObject detail = new JsonObject();
                detail.addProperty("result", str(item, "sAdvice"));
                detail.addProperty(field, str(item, key));
                detail.add("files", item.get("files"));
                return report(type, detail.toString());
        }
    }

    private static String fileReply(String fileInfo, byte[] file) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", Base64.getEncoder().encodeToString(file));
        reply.addProperty("sFileInfo", fileInfo);
        return reply.toString();
    }

    /** {"code":"0","type":…,"desc":"","data":{"desc":desc}}. */
    private static JsonObject report(String type, String desc) {
        JsonObject data = new JsonObject();
        data.addProperty("desc", desc);
        JsonObject reply = envelope(type, "0", "");
        reply.add("data", data);
        return reply;
    }

    private static JsonObject refusal(String type, String desc) {
        return envelope(type, "1", desc);
    }

    private static JsonObject envelope(String type, String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("type", type);
        reply.addProperty("desc", desc);
        return reply;
    }

    /** Name, id, phone, a reason, a status and a vaccine answer are required. */
    private static JsonObject realName(JsonObject message) {
        JsonObject result = new JsonObject();
        boolean complete = true;
        for (String field : new String[]{"name", "id", "tel", "reason", "status", "vaccine"}) {
            complete &= message.has(field) && !str(message, field).isEmpty();
        }
        result.addProperty("isValid", complete ? 0 : 1);
        result.addProperty("desc", complete ? "登錄完成" : "資料不完整，請重新填寫");
        if (complete) {
            realNames.add(message);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("data", result.toString());
        return reply;
    }

    private static JsonObject members(String type, JsonObject data) {
        JsonObject member = member(data);
        String password = str(data, "password");
        boolean passwordOk = member != null && str(member, "password").equals(password);
        String refusal = null;
        String desc = "";
        switch (type) {
            case "paitent_verification":
                refusal = passwordOk ? null : "帳號或密碼錯誤";
                break;
            case "these_paitent_add":
                // Only the hospital's patients join, under the name the hospital holds.
                JsonObject patient = find(store.getAsJsonArray("patients"), "userid", str(data, "userid"));
                if (find(store.getAsJsonArray("members"), "userid", str(data, "userid")) != null) {
                    refusal = "此身分證字號已是會員，請直接登入";
                } else if (patient == null || !str(patient, "birthdate").equals(str(data, "birthdate"))) {
                    refusal = "查無此病患資料，請確認身分證字號與生日";
                } else {
                    member = new JsonObject();
                    for (String field : new String[]{"userid", "birthdate", "password", "mobile", "email", "token"}) {
                        member.addProperty(field, str(data, field));
                    }
                    member.addProperty("name", str(patient, "name"));
                    member.addProperty("memo", "");
                    member.addProperty("pushnews_no", 0);
                    store.getAsJsonArray("members").add(member);
                    desc = "加入會員成功";
                }
                break;
            case "paitent_edit":
                refusal = passwordOk ? null : "密碼錯誤，資料未更新";
                if (passwordOk) {
                    for (String field : new String[]{"name", "mobile", "email"}) {
                        member.addProperty(field, str(data, field));
                    }
                    desc = "會員資料已更新";
                }
                break;
            case "paitent_forgetPassword":
                refusal = member == null ? "查無此會員" : null;
                if (member != null) {
                    String userid = str(member, "userid");
                    member.addProperty("password", userid.substring(userid.length() - 4));
                    desc = "密碼已重設為身分證字號末四碼，請登入後變更密碼";
                }
                break;
            case "paitent_changePassword":
                refusal = passwordOk ? null : "原密碼錯誤";
                if (passwordOk) {
                    member.addProperty("password", str(data, "newpassword"));
                    desc = "密碼已變更，請以新密碼重新登入";
                }
                break;
            case "paitent_updateMemo":
                refusal = member == null ? "查無此會員" : null;
                if (member != null) {
                    member.addProperty("memo", str(data, "memo"));
                }
                break;
            case "paitent_resetPushNewsCount":
                refusal = member == null ? "查無此會員" : null;
                if (member != null) {
                    member.addProperty("pushnews_no", Integer.parseInt(str(data, "pushnews_no")));
                }
                break;
            default:
                return refusal(type, "不支援的請求");
        }
        JsonObject reply = envelope(type, "0", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("isValid", refusal == null ? "0" : "1");
        answer.addProperty("desc", refusal == null ? desc : refusal);
        if (refusal == null) {
            for (String field : new String[]{"name", "mobile", "email", "memo"}) {
                answer.addProperty(field, str(member, field));
            }
            answer.addProperty("pushnews_no", member.get("pushnews_no").getAsInt());
            answer.add("pushnews", store.get("pushNews"));
        }
        reply.add("data", answer);
        return reply;
    }

    /** The member with the request's userid and birthdate, or null. */
    private static JsonObject member(JsonObject data) {
        JsonObject member = find(store.getAsJsonArray("members"), "userid", str(data, "userid"));
        return member != null && str(member, "birthdate").equals(str(data, "birthdate")) ? member : null;
    }

    // ---------------------------------------------------------------------------------------------
    // Files made from the items

    /** A one-page PDF that names the file. */
    static byte[] pdf(String name) {
        String content = "BT /F1 24 Tf 72 720 Td (" + name.replaceAll("[^A-Za-z0-9 .-]", "") + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /** A solid image whose colour comes from the name. */
    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.35f, 0.95f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------------------------------------
    // Small helpers

    private static JsonObject doctor(String id) {
        return id.isEmpty() ? null : find(store.getAsJsonArray("doctors"), "id", id);
    }

    private static String deptName(JsonObject doctor) {
        return str(find(store.getAsJsonArray("departments"), "id", str(doctor, "dept")), "name");
    }

    private static JsonObject find(JsonArray array, String field, String value) {
        for (JsonElement element : array) {
            if (element.getAsJsonObject().has(field) && str(element.getAsJsonObject(), field).equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

}
