// Stand-in for the middleware server, written from the client's calls (network/HttpAsyncClient,
// the DAOs, LoginActivity, ServerSetting, ContactUsActivity). It is not part of the app: tests
// start it on 127.0.0.1 and point the app's base URL at baseUrl(). It serves the read side of the
// REST contract from stubs/middleware/data.json (read relative to the working directory, which is
// the project root under maven) and stores the writes (POST path, PUT path/id) in memory, so every
// start begins from data.json again.
package com.sylatec.stubs.middleware;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiddlewareServer {

    static final String JSON_ROOT = "/service.svc/json";
    static final String CONTACT_US = "/service.svc/contactUs/createContactUsRec";
    static final String DATA_FILE = "stubs/middleware/data.json";

    // Keys of each reply shape, as the client's beans name them. Records in data.json may hold
    // more keys (links, nested arrays); only these are sent.
    static final String[] RECENT_ACTIVITY = {"rec_id", "rec_version", "activity_number", "category", "customer_name",
            "end_datetime", "purpose", "start_datetime", "task_priority", "task_priority_id", "type"};
    static final String[] ACTIVITY_LIST = RECENT_ACTIVITY;
    static final String[] ACTIVITY_DETAIL = join(RECENT_ACTIVITY, "actual_end_datetime", "closed",
            "closed_by_worker_name", "closed_id", "dispatched", "dispatched_id", "responsible_worker_name",
            "sensitivity", "sensitivity_id", "plan_id", "percentage_completed", "notes", "location");
    static final String[] CUSTOMER_LIST = {"rec_id", "rec_version", "account_number", "customer_name"};
    static final String[] CUSTOMER_DETAIL = join(CUSTOMER_LIST, "record_type",
            "customer_classification_group_name", "customer_group_name");
    static final String[] PROSPECT_LIST = {"rec_id", "rec_version", "Account", "Name", "Type"};
    static final String[] PROSPECT_DETAIL = join(PROSPECT_LIST, "Status", "Currency", "DlvModeId", "DlvTermId",
            "employees_count", "org_num", "party_type", "search_name");
    static final String[] OPPORTUNITY_LIST = {"rec_id", "rec_version", "CloseDate", "Name", "OpenDate",
            "OpportunityId", "Owner", "Status", "Subject", "customer_name"};
    static final String[] OPPORTUNITY_DETAIL = join(OPPORTUNITY_LIST, "EstimatedRevenue", "ProbabilityId",
            "PrognosisId", "notes");
    static final String[] CONTACT_LIST = {"rec_id", "rec_version", "contact_for_id", "contact_for_name", "contact_id",
            "name", "record_type"};
    static final String[] RECENT_CONTACT = join(CONTACT_LIST, "customer_name");
    static final String[] CONTACT_DETAIL = join(CONTACT_LIST, "first_name", "middle_name", "last_name", "gender",
            "gender_name", "marital_status", "marital_status_name", "department", "job_function", "job_title",
            "language", "office_location", "owner_name", "profession");
    static final String[] LEAD_LIST = {"rec_id", "rec_version", "LeadId", "Name", "Subject", "Owner"};
    static final String[] LEAD_DETAIL = join(LEAD_LIST, "Status", "type", "priority", "rating", "notes", "comments",
            "source_type_id", "source_ref");
    static final String[] SALES_ORDER = {"rec_id", "rec_version", "confirmed_receipt_date", "confirmed_ship_date",
            "customer_account", "customer_name", "customer_ref", "customer_requision", "delivery_name",
            "invoice_account", "requested_receipt_date", "requested_ship_date", "sales_id", "status",
            "warehouse_release_status"};
    static final String[] SALES_LINE = {"rec_id", "rec_version", "ammount", "discount", "discount_percent", "item_id",
            "item_name", "retail_variant_id", "sales_category", "sales_id", "sales_price", "sales_qty", "sales_status",
            "sales_unit"};
    static final String[] QUOTATION = {"rec_id", "rec_version", "bus_rel_account", "discount_percent",
            "requested_receipt_date", "requested_ship_date", "cust_account", "quotation_id", "quotation_name", "status"};
    static final String[] QUOTATION_LINE = {"rec_id", "rec_version", "amount", "discount", "discount_percent",
            "item_id", "item_name", "quotation_id", "sales_category", "sales_price", "sales_qty", "sales_status",
            "sales_unit"};
    static final String[] PRODUCT = {"rec_id", "rec_version", "category", "default_sales_unit", "item_id", "item_name",
            "sales_price"};
    static final String[] ADDRESS = {"address", "city", "country", "is_primary", "is_private",
            "logistics_postal_address_rec_id", "name", "party", "party_code", "purpose", "rec_id", "state", "street",
            "zipcode"};
    static final String[] CONTACT_INFO = {"contact_address", "description", "extension", "is_mobile", "is_primary",
            "is_private", "party", "party_code", "type", "rec_id"};
    static final String[] KEY_VALUE = {"key", "value"};

    // Drill-down fields: in data.json each is an array of the ids a record is linked to.
    static final String[] ACTIVITY_LINKS = {"custaccount", "contactpersonid", "leadid", "opportunityid", "smmbusrelaccount"};
    static final String[] CONTACT_LINKS = {"custaccount", "leadid", "opportunityid", "smmbusrelaccount"};
    static final String[] OPPORTUNITY_LINKS = {"custaccount", "smmbusrelaccount"};

    // Party collection -> the link field that ties other records to one of its records.
    static final Map<String, String> LINKS = Map.of("customer", "custaccount", "contact", "contactpersonid",
            "lead", "leadid", "opportunity", "opportunityid", "prospect", "smmbusrelaccount");

    // Body keys that a write stores as sent, per path written.
    static final Map<String, String[]> WRITE_KEYS = new HashMap<>();
    // Body keys a write must not leave empty.
    static final Map<String, String[]> REQUIRED = new HashMap<>();
    // A picked key sent under the first name whose name, from the metadata list of the second,
    // the record shows under the third.
    static final String[][] NAMED = {{"task_priority_id", "priorityType", "task_priority"},
            {"sensitivity_id", "sensitivityType", "sensitivity"}, {"dispatched_id", "dispatched", "dispatched"},
            {"closed_id", "noYes", "closed"}, {"gender", "gender", "gender_name"},
            {"marital_status", "maritalStatus", "marital_status_name"},
            {"contact_for_id", "contactFor", "contact_for_name"}};

    static {
        WRITE_KEYS.put("customer", new String[]{"customer_name", "record_type", "customer_classification_group_name",
                "customer_group_name"});
        WRITE_KEYS.put("prospect", new String[]{"Name", "Type", "party_type", "Status", "Currency", "DlvModeId",
                "DlvTermId"});
        WRITE_KEYS.put("lead", new String[]{"Name", "Subject", "type", "priority", "rating", "notes", "comments",
                "source_type_id", "source_ref"});
        WRITE_KEYS.put("opportunity", new String[]{"Name", "Subject", "PrognosisId", "ProbabilityId", "EstimatedRevenue",
                "notes"});
        WRITE_KEYS.put("contact", new String[]{"contact_for_id", "contact_for_name", "first_name", "middle_name",
                "last_name", "gender", "marital_status", "owner_name", "profession", "department", "office_location",
                "record_type", "job_title", "job_function", "language"});
        WRITE_KEYS.put("activity", new String[]{"category", "type", "purpose", "task_priority_id", "sensitivity_id",
                "dispatched_id", "plan_id", "closed_id", "start_datetime", "end_datetime", "percentage_completed",
                "notes", "location"});
        WRITE_KEYS.put("postaladdress", new String[]{"party", "party_code", "name", "street", "city", "state", "zipcode",
                "country", "is_primary", "is_private"});
        WRITE_KEYS.put("ElectornicAddress", new String[]{"party", "party_code", "contact_address", "type",
                "description", "extension", "is_primary", "is_private", "is_mobile"});
        WRITE_KEYS.put("salesorder", new String[]{"customer_account", "requested_ship_date", "requested_receipt_date"});
        WRITE_KEYS.put("salesquotation", new String[]{"cust_account", "bus_rel_account", "quotation_name",
                "requested_ship_date", "requested_receipt_date"});
        String[] line = {"item_id", "item_name", "sales_category", "sales_unit", "sales_qty", "sales_price",
                "discount_percent", "sales_status"};
        WRITE_KEYS.put("salesline", join(line, "sales_id"));
        WRITE_KEYS.put("salesquotationline", join(line, "quotation_id"));
        REQUIRED.put("customer", new String[]{"account_number", "customer_name"});
        REQUIRED.put("prospect", new String[]{"Name"});
        REQUIRED.put("lead", new String[]{"Subject"});
        REQUIRED.put("opportunity", new String[]{"Subject"});
        REQUIRED.put("contact", new String[]{"last_name"});
        REQUIRED.put("activity", new String[]{"purpose"});
        REQUIRED.put("salesquotation", new String[]{"quotation_name"});
        REQUIRED.put("salesline", new String[]{"item_id"});
        REQUIRED.put("salesquotationline", new String[]{"item_id"});
    }

    static final int INLINE = 0, BACK = 1, FORWARD = 2;

    /**
     * An array added to a detail reply. INLINE: the record's own array of that name. BACK: the
     * records of collection whose field link holds this record's id. FORWARD: the records of
     * collection whose ids this record lists under link.
     */
    record Part(int kind, String name, String collection, String link, String[] keys) {
    }

    /**
     * One collection of data.json, served as GET path (a page of list items) and GET path/id (a
     * detail object).
     */
    static class Entity {
        final String path, idKey;
        final String[] listKeys, detailKeys;
        // searchField -> record key searched
        final Map<String, String> search = new HashMap<>();
        // list item key -> link field; the item says whether the record has such a link
        final Map<String, String> flags = new HashMap<>();
        final List<Part> parts = new ArrayList<>();
        // filtertype "my..." keeps the rows whose ownerKey is the logged-in user's name
        String ownerKey;

        Entity(String path, String idKey, String[] listKeys, String[] detailKeys) {
            this.path = path;
            this.idKey = idKey;
            this.listKeys = listKeys;
            this.detailKeys = detailKeys;
        }

        Entity search(String field, String key) {
            search.put(field, key);
            return this;
        }

        Entity links(String... fields) {
            for (String field : fields) {
                search.put(field, field);
            }
            return this;
        }

        Entity flag(String key, String link) {
            flags.put(key, link);
            return this;
        }

        Entity owner(String key) {
            ownerKey = key;
            return this;
        }

        Entity inline(String name, String[] keys) {
            parts.add(new Part(INLINE, name, null, null, keys));
            return this;
        }

        Entity back(String name, String collection, String link, String[] keys) {
            parts.add(new Part(BACK, name, collection, link, keys));
            return this;
        }

        Entity forward(String name, String collection, String link, String[] keys) {
            parts.add(new Part(FORWARD, name, collection, link, keys));
            return this;
        }
    }

    static final Map<String, Entity> ENTITIES = new HashMap<>();

    static {
        entity(new Entity("activity", "activity_number", ACTIVITY_LIST, ACTIVITY_DETAIL)
                .search("purpose", "purpose").search("category", "category").links(ACTIVITY_LINKS)
                .flag("customer_association_exists", "custaccount")
                .flag("contact_association_exists", "contactpersonid")
                .flag("lead_association_exists", "leadid")
                .flag("opportunity_association_exists", "opportunityid")
                .flag("prospect_association_exists", "smmbusrelaccount")
                .forward("associated_customers", "customer", "custaccount", CUSTOMER_DETAIL)
                .forward("associated_contacts", "contact", "contactpersonid", RECENT_CONTACT)
                .forward("associated_leads", "lead", "leadid", LEAD_DETAIL)
                .forward("associated_opportunities", "opportunity", "opportunityid", OPPORTUNITY_DETAIL)
                .forward("associated_prospects", "prospect", "smmbusrelaccount", PROSPECT_DETAIL));
        entity(new Entity("customer", "account_number", CUSTOMER_LIST, CUSTOMER_DETAIL)
                .search("name", "customer_name").search("AccountNumber", "account_number")
                .inline("address_info", ADDRESS).inline("contact_info", CONTACT_INFO)
                .back("recent_activities", "activity", "custaccount", RECENT_ACTIVITY)
                .back("recent_contacts", "contact", "custaccount", RECENT_CONTACT)
                .back("recent_opportunities", "opportunity", "custaccount", OPPORTUNITY_DETAIL)
                .back("recent_sales_quotations", "salesquotation", "custaccount", QUOTATION)
                .back("recent_sales_orders", "salesorder", "custaccount", SALES_ORDER));
        entity(new Entity("prospect", "Account", PROSPECT_LIST, PROSPECT_DETAIL)
                .search("name", "Name").search("AccountID", "Account")
                .inline("address_info", ADDRESS).inline("contact_info", CONTACT_INFO)
                .back("recent_activities", "activity", "smmbusrelaccount", RECENT_ACTIVITY)
                .back("recent_contacts", "contact", "smmbusrelaccount", RECENT_CONTACT)
                .back("recent_opportunities", "opportunity", "smmbusrelaccount", OPPORTUNITY_DETAIL)
                .back("recent_sales_quotations", "salesquotation", "smmbusrelaccount", QUOTATION));
        entity(new Entity("opportunity", "OpportunityId", OPPORTUNITY_LIST, OPPORTUNITY_DETAIL)
                .search("name", "Name").search("OpportunityID", "OpportunityId").links(OPPORTUNITY_LINKS).owner("Owner")
                .inline("address_info", ADDRESS).inline("contact_info", CONTACT_INFO)
                .back("recent_activities", "activity", "opportunityid", RECENT_ACTIVITY)
                .back("recent_contacts", "contact", "opportunityid", RECENT_CONTACT));
        entity(new Entity("lead", "LeadId", LEAD_LIST, LEAD_DETAIL)
                .search("name", "Name").search("leadID", "LeadId").owner("Owner")
                .inline("address_info", ADDRESS).inline("contact_info", CONTACT_INFO)
                .back("recent_activities", "activity", "leadid", RECENT_ACTIVITY)
                .back("recent_contacts", "contact", "leadid", RECENT_CONTACT));
        entity(new Entity("contact", "contact_id", CONTACT_LIST, CONTACT_DETAIL)
                .search("name", "name").links(CONTACT_LINKS)
                .inline("address_info", ADDRESS).inline("contact_info", CONTACT_INFO)
                .back("recent_activities", "activity", "contactpersonid", RECENT_ACTIVITY));
        entity(new Entity("salesorder", "sales_id", SALES_ORDER, SALES_ORDER)
                .search("custaccount", "customer_account")
                .inline("sales_line", SALES_LINE));
        entity(new Entity("salesquotation", "quotation_id", QUOTATION, QUOTATION)
                .search("custaccount", "cust_account").search("smmbusrelaccount", "bus_rel_account")
                .inline("quotation_line", QUOTATION_LINE));
        entity(new Entity("product", "item_id", PRODUCT, PRODUCT)
                .inline("sales_units", KEY_VALUE));
    }

    static void entity(Entity e) {
        ENTITIES.put(e.path, e);
    }

    static String[] join(String[] first, String... more) {
        String[] all = new String[first.length + more.length];
        System.arraycopy(first, 0, all, 0, first.length);
        System.arraycopy(more, 0, all, first.length, more.length);
        return all;
    }

    private final HttpServer server;
    private final JsonObject db;
    // auth_token -> the user it was issued to
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
    private final List<JsonObject> contactUs = new CopyOnWriteArrayList<>();
    // The highest rec_id handed out; the server handles one exchange at a time.
    private long lastRecId = 5637300000L;

    private MiddlewareServer(HttpServer server, JsonObject db) {
        this.server = server;
        this.db = db;
    }

    /**
     * Reads data.json afresh and listens on 127.0.0.1:port (0 = any free port).
     */
    public static MiddlewareServer start(int port) throws IOException {
        JsonObject db;
        try (Reader in = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            db = JsonParser.parseReader(in).getAsJsonObject();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        MiddlewareServer middleware = new MiddlewareServer(server, db);
        server.createContext("/", middleware::handle);
        server.start();
        return middleware;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + JSON_ROOT;
    }

    public String contactUsUrl() {
        return "http://127.0.0.1:" + port() + CONTACT_US;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The Contact-Us bodies received so far, oldest first.
     */
    public List<JsonObject> contactUsMessages() {
        return new ArrayList<>(contactUs);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            route(ex);
        } catch (RuntimeException e) {
            sendError(ex, 500, e.toString());
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = body(ex);
        if (path.equals(CONTACT_US) && method.equals("POST")) {
            contactUs(ex, body);
            return;
        }
        if (!path.startsWith(JSON_ROOT + "/")) {
            notFound(ex);
            return;
        }
        String rest = path.substring(JSON_ROOT.length() + 1).replaceAll("/+$", "");
        if (rest.startsWith("echo/") && method.equals("GET")) {
            send(ex, 200, "text/plain; charset=utf-8", rest.substring("echo/".length()));
            return;
        }
        if (rest.equals("auth") && method.equals("POST")) {
            auth(ex, body);
            return;
        }
        JsonObject user = sessions.get(String.valueOf(ex.getRequestHeaders().getFirst("Authorization")));
        if (user == null) {
            sendError(ex, 401, "Missing or unknown auth token");
            return;
        }
        if (method.equals("POST") || method.equals("PUT")) {
            write(ex, method.equals("POST"), rest, JsonParser.parseString(body).getAsJsonObject(), user);
            return;
        }
        if (!method.equals("GET")) {
            notFound(ex);
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (rest.equals("metadata")) {
            sendJson(ex, 200, db.getAsJsonObject("metadata"));
        } else if (rest.equals("roles")) {
            sendJson(ex, 200, db.getAsJsonArray("roles"));
        } else if (rest.startsWith("metadata/")) {
            picker(ex, rest.substring("metadata/".length()), q);
        } else if (rest.equals("product") && q.containsKey("itemId")) {
            price(ex, q.get("itemId"), q.getOrDefault("unit", ""));
        } else {
            int slash = rest.indexOf('/');
            Entity e = ENTITIES.get(slash < 0 ? rest : rest.substring(0, slash));
            if (e == null) {
                notFound(ex);
            } else if (slash < 0) {
                sendJson(ex, 200, list(e, q, user));
            } else {
                String id = rest.substring(slash + 1);
                JsonObject rec = find(e, id);
                if (rec == null) {
                    sendError(ex, 404, "No " + e.path + " with id " + id);
                } else {
                    sendJson(ex, 200, detail(e, rec));
                }
            }
        }
    }

    private void auth(HttpExchange ex, String body) throws IOException {
        JsonObject login = JsonParser.parseString(body).getAsJsonObject();
        for (JsonElement u : db.getAsJsonArray("users")) {
            JsonObject user = u.getAsJsonObject();
            if (str(user, "username").equals(str(login, "username")) && str(user, "password").equals(str(login, "password"))) {
                String token = UUID.randomUUID().toString();
                sessions.put(token, user);
                JsonObject reply = new JsonObject();
                reply.addProperty("auth_token", token);
                for (String key : new String[]{"permissions", "user_id", "user_name", "user_role"}) {
                    reply.add(key, user.get(key));
                }
                sendJson(ex, 200, reply);
                return;
            }
        }
        sendError(ex, 401, "Invalid username or password");
    }

    private void contactUs(HttpExchange ex, String body) throws IOException {
        JsonObject message = JsonParser.parseString(body).getAsJsonObject();
        contactUs.add(message);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "Success");
        reply.addProperty("message", "Thank you for your message. We will get back to you soon.");
        sendJson(ex, 200, reply);
    }

    /**
     * metadata/party, item, contactfor and sourceid: a page of {key, value} rows.
     */
    private void picker(HttpExchange ex, String which, Map<String, String> q) throws IOException {
        List<JsonObject> all = new ArrayList<>();
        if (which.equals("party")) {
            for (JsonObject r : records("customer")) {
                all.add(keyValue(r.get("account_number"), r.get("customer_name")));
            }
            for (JsonObject r : records("prospect")) {
                all.add(keyValue(r.get("Account"), r.get("Name")));
            }
        } else if (which.equals("item")) {
            for (JsonObject r : records("product")) {
                all.add(keyValue(r.get("item_id"), r.get("item_name")));
            }
        } else if (which.equals("contactfor")) {
            all = objects(db.getAsJsonObject("metadata").getAsJsonArray("contactFor"));
        } else if (which.equals("sourceid")) {
            all = objects(db.getAsJsonObject("sourceids").getAsJsonArray(q.getOrDefault("filtertype", "")));
        } else {
            notFound(ex);
            return;
        }
        String field = q.getOrDefault("searchField", "");
        String key = field.equals("key") || field.equals("itemid") ? "key" : "value";
        String value = q.getOrDefault("searchValue", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : all) {
            if (value.isEmpty() || matches(row, key, value)) {
                rows.add(row);
            }
        }
        sendJson(ex, 200, page(rows, q));
    }

    /**
     * GET product?itemId=&unit=: the product with the price of that unit.
     */
    private void price(HttpExchange ex, String itemId, String unit) throws IOException {
        JsonObject rec = find(ENTITIES.get("product"), itemId);
        JsonElement price = rec == null ? null : rec.getAsJsonObject("unit_prices").get(unit);
        if (price == null) {
            sendError(ex, 404, "No price for item " + itemId + " in unit " + unit);
            return;
        }
        JsonObject reply = project(rec, PRODUCT);
        reply.add("sales_price", price);
        sendJson(ex, 200, reply);
    }

    private JsonObject list(Entity e, Map<String, String> q, JsonObject user) {
        String key = e.search.get(q.getOrDefault("searchField", ""));
        String value = q.getOrDefault("searchValue", "");
        boolean mine = e.ownerKey != null && q.getOrDefault("filtertype", "").toLowerCase(Locale.ROOT).startsWith("my");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : records(e.path)) {
            if (!value.isEmpty() && (key == null || !matches(r, key, value))) {
                continue;
            }
            if (mine && !str(r, e.ownerKey).equals(str(user, "user_name"))) {
                continue;
            }
            JsonObject item = project(r, e.listKeys);
            for (Map.Entry<String, String> flag : e.flags.entrySet()) {
                item.addProperty(flag.getKey(), String.valueOf(r.getAsJsonArray(flag.getValue()).size() > 0));
            }
            rows.add(item);
        }
        return page(rows, q);
    }

    private JsonObject detail(Entity e, JsonObject rec) {
        JsonObject reply = project(rec, e.detailKeys);
        for (Part p : e.parts) {
            JsonArray items = new JsonArray();
            if (p.kind() == INLINE) {
                for (JsonObject r : objects(rec.getAsJsonArray(p.name()))) {
                    items.add(project(r, p.keys()));
                }
            } else if (p.kind() == BACK) {
                Entity target = ENTITIES.get(p.collection());
                for (JsonObject r : records(p.collection())) {
                    if (matches(r, target.search.get(p.link()), str(rec, e.idKey))) {
                        items.add(project(r, p.keys()));
                    }
                }
            } else {
                Entity target = ENTITIES.get(p.collection());
                for (JsonElement id : rec.getAsJsonArray(p.link())) {
                    JsonObject r = find(target, id.getAsString());
                    if (r != null) {
                        items.add(project(r, p.keys()));
                    }
                }
            }
            reply.add(p.name(), items);
        }
        return reply;
    }

    /**
     * POST path creates a record, PUT path/id changes one; each answers {"status":true} (with the
     * new key as "id" where a record is created) or a 4xx error body.
     */
    private void write(HttpExchange ex, boolean post, String rest, JsonObject in, JsonObject user) throws IOException {
        int slash = rest.indexOf('/');
        String path = slash < 0 ? rest : rest.substring(0, slash);
        String id = slash < 0 ? null : rest.substring(slash + 1);
        String[] keys = WRITE_KEYS.get(path);
        if (keys == null || post != (id == null)) {
            notFound(ex);
            return;
        }
        for (String key : REQUIRED.getOrDefault(path, new String[0])) {
            if (str(in, key).trim().isEmpty()) {
                sendError(ex, 400, "The field " + key + " is required");
                return;
            }
        }
        String qty = str(in, "sales_qty");
        if (path.endsWith("line") && !qty.isEmpty() && !(number(qty) > 0)) {
            sendError(ex, 400, "The quantity must be a number above zero");
            return;
        }
        JsonObject rec;
        if (path.equals("postaladdress") || path.equals("ElectornicAddress")) {
            JsonObject owner = party(str(in, "party"), str(in, "party_code"));
            if (owner == null) {
                sendError(ex, 404, "No " + str(in, "party") + " with id " + str(in, "party_code"));
                return;
            }
            String list = path.equals("postaladdress") ? "address_info" : "contact_info";
            rec = post ? newRecord(owner.getAsJsonArray(list)) : findIn(objects(owner.getAsJsonArray(list)), "rec_id", id);
        } else if (path.endsWith("line")) {
            boolean order = path.equals("salesline");
            String headId = str(in, order ? "sales_id" : "quotation_id");
            JsonObject head = find(ENTITIES.get(order ? "salesorder" : "salesquotation"), headId);
            if (head == null) {
                sendError(ex, 404, "No order or quotation " + headId);
                return;
            }
            JsonArray lines = head.getAsJsonArray(order ? "sales_line" : "quotation_line");
            rec = post ? newRecord(lines) : findIn(objects(lines), "rec_id", id);
        } else {
            Entity e = ENTITIES.get(path);
            if (post && path.equals("customer")) {
                id = str(in, "account_number");
                if (find(e, id) != null) {
                    sendError(ex, 409, "The customer account " + id + " is already held");
                    return;
                }
            } else if (post) {
                id = nextId(e);
            }
            rec = post ? newRecord(db.getAsJsonArray(path)) : find(e, id);
            if (rec != null && post) {
                rec.addProperty(e.idKey, id);
                created(path, rec, in, user);
            }
        }
        if (rec == null) {
            sendError(ex, 404, "No " + path + " with id " + id);
            return;
        }
        for (String key : keys) {
            if (in.has(key)) {
                rec.add(key, in.get(key));
            }
        }
        derive(path, rec, in);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", true);
        if (post && id != null) {
            reply.addProperty("id", id);
        }
        sendJson(ex, 200, reply);
    }

    /**
     * A new record at the top of records, with fresh record ids.
     */
    private JsonObject newRecord(JsonArray records) {
        JsonObject rec = new JsonObject();
        rec.addProperty("rec_id", String.valueOf(++lastRecId));
        rec.addProperty("rec_version", "1");
        records.asList().add(0, rec);
        return rec;
    }

    /**
     * The first values of a record created with POST: its empty lists and links, its owner, and
     * the parties it was created for.
     */
    private void created(String path, JsonObject rec, JsonObject in, JsonObject user) {
        for (String list : new String[]{"address_info", "contact_info", "sales_line", "quotation_line"}) {
            rec.add(list, new JsonArray());
        }
        for (String link : new String[]{"custaccount", "contactpersonid", "leadid", "opportunityid", "smmbusrelaccount"}) {
            rec.add(link, new JsonArray());
        }
        String owner = str(user, "user_name");
        if (path.equals("lead") || path.equals("opportunity")) {
            rec.addProperty("Status", "Open");
            rec.addProperty("Owner", owner);
            rec.addProperty("OpenDate", "/Date(" + System.currentTimeMillis() + ")/");
        } else if (path.equals("contact")) {
            rec.addProperty("owner_name", owner);
            rec.addProperty("record_type", "Person");
        } else if (path.equals("activity")) {
            rec.addProperty("responsible_worker_name", owner);
        } else if (path.equals("salesorder")) {
            JsonObject customer = find(ENTITIES.get("customer"), str(in, "customer_account"));
            rec.addProperty("customer_name", customer == null ? "" : str(customer, "customer_name"));
            rec.add("invoice_account", in.get("customer_account"));
            rec.addProperty("status", "Open order");
            rec.addProperty("warehouse_release_status", "Not released");
        } else if (path.equals("salesquotation")) {
            rec.addProperty("status", "Created");
            rec.addProperty("discount_percent", "0");
        }
        // The party a contact, opportunity or lead is added for: a type and id, or a party key alone.
        String type = str(in, path + "_for_party_type");
        String party = str(in, path + "_for_party_id");
        if (party.isEmpty() && path.equals("contact")) {
            party = str(in, "contact_for_id");
        }
        if (type.isEmpty()) {
            type = find(ENTITIES.get("customer"), party) != null ? "Customer" : "Prospect";
        }
        link(rec, type, party);
        for (JsonObject a : objects(in.getAsJsonArray("activity_associations"))) {
            link(rec, str(a, "type"), str(a, "id"));
        }
    }

    /**
     * Links rec to the record of that party type and id, taking its name where rec has none.
     */
    private void link(JsonObject rec, String type, String id) {
        JsonObject party = party(type, id);
        if (party != null) {
            rec.getAsJsonArray(LINKS.get(collection(type))).add(id);
            JsonElement name = party.has("customer_name") ? party.get("customer_name") : party.get("Name");
            if (str(rec, "customer_name").isEmpty() && name != null) {
                rec.add("customer_name", name);
            }
        }
    }

    /**
     * The values a record shows that follow from those written: names of picked keys, a contact's
     * full name, an address's one line, a sales line's amount.
     */
    private void derive(String path, JsonObject rec, JsonObject in) {
        JsonObject metadata = db.getAsJsonObject("metadata");
        for (String[] named : NAMED) {
            String name = valueOf(metadata.getAsJsonArray(named[1]), str(in, named[0]));
            if (in.has(named[0]) && name != null) {
                rec.addProperty(named[2], name);
            }
        }
        if (path.equals("contact")) {
            rec.addProperty("name", String.join(" ", str(rec, "first_name"), str(rec, "middle_name"),
                    str(rec, "last_name")).trim().replaceAll(" +", " "));
        } else if (path.equals("prospect") && !in.has("party_type")) {
            rec.add("party_type", rec.get("Type"));
        } else if (path.equals("opportunity") && str(rec, "customer_name").isEmpty()) {
            rec.add("customer_name", rec.get("Name"));
        } else if (path.equals("ElectornicAddress")) {
            String type = valueOf(metadata.getAsJsonArray("lEAMTType"), str(in, "type"));
            rec.addProperty("type", type == null ? str(in, "type") : type);
        } else if (path.equals("postaladdress")) {
            if (in.has("purpose_ids")) {
                List<String> purposes = new ArrayList<>();
                for (JsonElement key : in.getAsJsonArray("purpose_ids")) {
                    purposes.add(valueOf(metadata.getAsJsonArray("addressPurpose"), key.getAsString()));
                }
                rec.addProperty("purpose", String.join(", ", purposes));
            }
            for (JsonObject country : objects(metadata.getAsJsonArray("countryCode"))) {
                if (str(country, "value").equals(str(rec, "country"))) {
                    rec.add("country", country.get("key"));
                }
            }
            if (!rec.has("logistics_postal_address_rec_id")) {
                rec.addProperty("logistics_postal_address_rec_id", String.valueOf(++lastRecId));
            }
            rec.addProperty("address", str(rec, "street") + ", " + str(rec, "city") + ", " + str(rec, "state") + " "
                    + str(rec, "zipcode") + ", " + str(rec, "country"));
        } else if (path.endsWith("line")) {
            double amount = number(str(rec, "sales_qty")) * number(str(rec, "sales_price"))
                    * (1 - number(str(rec, "discount_percent")) / 100);
            rec.addProperty(path.equals("salesline") ? "ammount" : "amount", String.format(Locale.ROOT, "%.2f", amount));
            if (!rec.has("discount")) {
                rec.addProperty("discount", "0.00");
            }
        }
    }

    /**
     * The record that a party type (Customer, Customers, Prospect, Lead, Opportunity, Contact, ...)
     * and its key name.
     */
    private JsonObject party(String type, String id) {
        String collection = collection(type);
        return collection == null ? null : find(ENTITIES.get(collection), id);
    }

    static String collection(String type) {
        String t = type.toLowerCase(Locale.ROOT);
        for (String collection : LINKS.keySet()) {
            if (t.startsWith(collection.substring(0, Math.min(6, collection.length())))) {
                return collection;
            }
        }
        return null;
    }

    /**
     * The id after the highest of e's ids, in their form: prefix and a zero-padded number.
     */
    private String nextId(Entity e) {
        String prefix = "";
        int last = 0;
        for (JsonObject r : records(e.path)) {
            String id = str(r, e.idKey);
            prefix = id.replaceAll("[0-9]+$", "");
            last = Math.max(last, Integer.parseInt(id.substring(prefix.length())));
        }
        return prefix + String.format(Locale.ROOT, "%04d", last + 1);
    }

    static String valueOf(JsonArray list, String key) {
        JsonObject row = findIn(objects(list), "key", key);
        return row == null ? null : str(row, "value");
    }

    static JsonObject findIn(List<JsonObject> records, String key, String value) {
        for (JsonObject r : records) {
            if (str(r, key).equals(value)) {
                return r;
            }
        }
        return null;
    }

    static double number(String s) {
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private JsonObject find(Entity e, String id) {
        return findIn(records(e.path), e.idKey, id);
    }

    private List<JsonObject> records(String collection) {
        return objects(db.getAsJsonArray(collection));
    }

    /**
     * A link array matches when it holds the value (ignoring case); a text field when it contains
     * the value (ignoring case).
     */
    static boolean matches(JsonObject r, String key, String value) {
        JsonElement v = r.get(key);
        if (v == null || v.isJsonNull()) {
            return false;
        }
        if (v.isJsonArray()) {
            for (JsonElement x : v.getAsJsonArray()) {
                if (x.getAsString().equalsIgnoreCase(value)) {
                    return true;
                }
            }
            return false;
        }
        return v.getAsString().toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
    }

    /**
     * Rows start .. start+limit-1 as {"data": [...]}.
     */
    static JsonObject page(List<JsonObject> rows, Map<String, String> q) {
        int start = number(q.get("start"), 0);
        int end = (int) Math.min(rows.size(), (long) start + number(q.get("limit"), rows.size()));
        JsonArray data = new JsonArray();
        for (int i = start; i < end; i++) {
            data.add(rows.get(i));
        }
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        return reply;
    }

    static JsonObject project(JsonObject r, String[] keys) {
        JsonObject out = new JsonObject();
        for (String key : keys) {
            if (r.has(key)) {
                out.add(key, r.get(key));
            }
        }
        return out;
    }

    static JsonObject keyValue(JsonElement key, JsonElement value) {
        JsonObject kv = new JsonObject();
        kv.add("key", key);
        kv.add("value", value);
        return kv;
    }

    static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        if (array != null) {
            for (JsonElement e : array) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static String str(JsonObject o, String key) {
        JsonElement v = o.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    static int number(String s, int fallback) {
        return s == null || s.isEmpty() ? fallback : Integer.parseInt(s);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return q;
    }

    /**
     * The client sends its JSON bodies in ISO-8859-1 without a charset parameter.
     */
    static String body(HttpExchange ex) throws IOException {
        Charset charset = StandardCharsets.ISO_8859_1;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase(Locale.ROOT).contains("charset=")) {
            charset = Charset.forName(type.substring(type.toLowerCase(Locale.ROOT).indexOf("charset=") + 8).trim());
        }
        return new String(ex.getRequestBody().readAllBytes(), charset);
    }

    private void notFound(HttpExchange ex) throws IOException {
        sendError(ex, 404, "No such endpoint: " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
    }

    static void sendError(HttpExchange ex, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("ErrorCode", String.valueOf(status));
        JsonArray messages = new JsonArray();
        messages.add(message);
        error.add("ErrorMessage", messages);
        sendJson(ex, status, error);
    }

    static void sendJson(HttpExchange ex, int status, JsonElement json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString());
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
