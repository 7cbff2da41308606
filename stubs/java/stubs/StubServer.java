package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's server, which cannot be had here. It serves the eight calls of the app's
 * ApiService over HTTP on this machine: the assembly lines, stations and machines come from
 * stub-data.json beside it, and the tip changes it is sent are kept in memory. A refusal is an
 * error status with a JSON body holding its message.
 */
public class StubServer {

    /** One recorded tip change; the transient fields are kept but not sent. */
    public static class Entry {
        public int pKId;
        public String invNo;
        public String invDate;
        public String machineCode;
        public String machineDesc;
        public String stationDesc;
        public String storeDesc;
        public Boolean uTipChng;
        public Boolean lTipChng;
        public transient String storeCode;
        public transient LocalDate date;
        public transient String image;
    }

    private static class Refusal extends Exception {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final DateTimeFormatter APP_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter SAVED = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    private final Gson gson = new Gson();
    private final JsonArray lines;
    private final List<Entry> entries = new ArrayList<>();
    private int lastInvoice = 1000;
    private HttpServer server;

    private StubServer() throws IOException {
        try (Reader data = new InputStreamReader(
                StubServer.class.getResourceAsStream("/stub-data.json"), StandardCharsets.UTF_8)) {
            lines = gson.fromJson(data, JsonObject.class).getAsJsonArray("lines");
        }
    }

    /** Starts on this machine's loopback address; port 0 takes a free port. */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer();
        stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        stub.server.createContext("/api/", stub::handle);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Entry> entries() {
        return new ArrayList<>(entries);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String call = exchange.getRequestURI().getPath().substring("/api/".length());
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(nameValue[0], nameValue.length < 2 ? "" : URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        int status = 200;
        JsonElement answer;
        try {
            answer = answer(call, query, exchange.getRequestBody());
        } catch (Refusal refusal) {
            status = refusal.status;
            JsonObject error = new JsonObject();
            error.addProperty("message", refusal.getMessage());
            answer = error;
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized JsonElement answer(String call, Map<String, String> query, InputStream body)
            throws Refusal, IOException {
        switch (call) {
            case "GetAssemblyLines":
                JsonArray found = new JsonArray();
                for (JsonElement line : lines) {
                    if (line.getAsJsonObject().get("parentStation").getAsString().equals(query.get("pIntParentStation"))) {
                        found.add(without(line, "stations"));
                    }
                }
                return found;
            case "GetConsSubStations":
                JsonArray stations = new JsonArray();
                for (JsonElement station : line(query.get("pStrStoreCode")).getAsJsonArray("stations")) {
                    stations.add(without(station, "machines"));
                }
                return stations;
            case "GetTipSubStations":
                return machines(station(query.get("pStrStationCode")));
            case "GetFreqOverMachines":
                JsonArray machines = new JsonArray();
                for (JsonElement station : line(query.get("pStrStoreCode")).getAsJsonArray("stations")) {
                    machines.addAll(machines(station.getAsJsonObject()));
                }
                return machines;
            case "UpdateTilAlnItem":
            case "UpdateTipAlnItemV1":
                try (Reader reader = new InputStreamReader(body, StandardCharsets.UTF_8)) {
                    return record(gson.fromJson(reader, JsonObject.class));
                }
            case "GetConsIssueEntry":
                return issueEntries(query.get("pStrFromDate"), query.get("pStrToDate"), query.get("pStrStoreCode"));
            case "GetTipImage":
                JsonObject image = new JsonObject();
                image.addProperty("image", entry(query.get("pIntPKId")).image);
                return image;
            default:
                throw new Refusal(404, "Unknown call " + call);
        }
    }

    private JsonObject line(String value) throws Refusal {
        for (JsonElement line : lines) {
            if (line.getAsJsonObject().get("value").getAsString().equals(value)) {
                return line.getAsJsonObject();
            }
        }
        throw new Refusal(404, "Unknown assembly line " + value);
    }

    private JsonObject station(String storeCode) throws Refusal {
        for (JsonElement line : lines) {
            for (JsonElement station : line.getAsJsonObject().getAsJsonArray("stations")) {
                if (station.getAsJsonObject().get("storeCode").getAsString().equals(storeCode)) {
                    return station.getAsJsonObject();
                }
            }
        }
        throw new Refusal(404, "Unknown station " + storeCode);
    }

    /** A station's machines, each with the station's code. */
    private JsonArray machines(JsonObject station) {
        JsonArray machines = new JsonArray();
        for (JsonElement machine : station.getAsJsonArray("machines")) {
            JsonObject copy = without(machine, "");
            copy.add("stationCode", station.get("storeCode"));
            machines.add(copy);
        }
        return machines;
    }

    private static JsonObject without(JsonElement element, String member) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
            if (!field.getKey().equals(member)) {
                copy.add(field.getKey(), field.getValue());
            }
        }
        return copy;
    }

    /** Records one entry a machine, all under one new invoice number. */
    private JsonObject record(JsonObject submission) throws Refusal {
        JsonObject line = line(text(submission, "storeCode"));
        JsonArray sent = submission.getAsJsonArray("pLstMachine");
        if (sent == null || sent.size() == 0) {
            throw new Refusal(400, "No machines sent");
        }
        List<Entry> recorded = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        String invNo = String.valueOf(lastInvoice + 1);
        for (JsonElement element : sent) {
            JsonObject machine = element.getAsJsonObject();
            Entry entry = new Entry();
            entry.pKId = entries.size() + recorded.size() + 1;
            entry.invNo = invNo;
            entry.invDate = now.format(SAVED);
            entry.date = now.toLocalDate();
            entry.machineCode = text(machine, "machineCode");
            entry.machineDesc = text(machine, "machineDesc");
            entry.stationDesc = station(text(machine, "stationCode")).get("storeDesc").getAsString();
            entry.storeDesc = line.get("storeDesc").getAsString();
            entry.storeCode = line.get("value").getAsString();
            entry.uTipChng = machine.get("uTipChng").getAsBoolean();
            entry.lTipChng = machine.get("lTipChng").getAsBoolean();
            entry.image = submission.has("image") ? submission.get("image").getAsString() : "";
            recorded.add(entry);
        }
        entries.addAll(recorded);
        lastInvoice++;
        JsonObject answer = new JsonObject();
        answer.addProperty("message", "Tip change saved under invoice " + invNo);
        return answer;
    }

    private JsonElement issueEntries(String from, String to, String storeCode) throws Refusal {
        line(storeCode);
        LocalDate first;
        LocalDate last;
        try {
            first = LocalDate.parse(from, APP_DATE);
            last = LocalDate.parse(to, APP_DATE);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new Refusal(400, "Dates must be MM/dd/yyyy");
        }
        List<Entry> found = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.storeCode.equals(storeCode) && !entry.date.isBefore(first) && !entry.date.isAfter(last)) {
                found.add(entry);
            }
        }
        return gson.toJsonTree(found);
    }

    private Entry entry(String pKId) throws Refusal {
        for (Entry entry : entries) {
            if (String.valueOf(entry.pKId).equals(pKId)) {
                return entry;
            }
        }
        throw new Refusal(404, "No entry " + pKId);
    }

    private static String text(JsonObject object, String member) {
        JsonElement value = object.get(member);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }
}
