/* Stand-in for the app API at api.service.example: keeps customers, tokens, codes, cards, coupons and history in memory, serves the catalogue in stubs/data. */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class ApiServer {
    static final String HOST = "https://api.service.example";
    static final Object LOCK = new Object();
    static final Map<String, Route> ROUTES = new HashMap<>();
    static final Set<String> CONTEXTS = new HashSet<>();
    static final SecureRandom RANDOM = new SecureRandom();
    static JsonObject settings;
    static JsonObject catalogue;
    static final Set<String> systemTokens = new HashSet<>();
    static final Map<String, String> customerTokens = new HashMap<>();
    static final Map<String, Customer> customers = new LinkedHashMap<>();
    static final Map<String, String> smsByPhone = new HashMap<>();
    static final Map<String, String> mailByAddress = new HashMap<>();
    static final List<String> outbox = new ArrayList<>();
    static final List<String> logs = new ArrayList<>();
    static final List<JsonObject> wifiSessions = new ArrayList<>();
    static final List<JsonObject> valetRequests = new ArrayList<>();
    static int sequence = 1000;

    interface Route {
        JsonElement run(Call c);
    }

    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Customer {
        String id, firstName, lastName, email, passwordHash, phone, prefix, smsCode, culture, deviceType, deviceNumber;
        String kvkkDate = "", gender = "", maritalStatus = "", educationId = "", professionId = "", destinationId = "", dateOfBirth;
        Integer children;
        long smsExpiry;
        boolean phoneValid, kvkk, active = true, mail, sms, push;
        final Map<String, String> coupons = new HashMap<>();
        final List<JsonObject> loyaltyCards = new ArrayList<>();
        final List<JsonObject> paymentCards = new ArrayList<>();
        final List<JsonObject> history = new ArrayList<>();
        final Set<String> redeemed = new HashSet<>();
        JsonObject pending;

        String fullName() {
            return firstName + " " + lastName;
        }
    }

    /** One request: its body, its culture, and the Message to send with a successful answer. */
    static final class Call {
        final JsonObject in;
        final boolean en;
        String message = "";

        Call(JsonObject in) {
            this.in = in;
            String culture = str("Cltr").isEmpty() ? str("Culture") : str("Cltr");
            en = culture.equalsIgnoreCase("en");
        }

        String str(String key) {
            JsonElement e = in.get(key);
            return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        String need(String key) {
            String value = str(key).trim();
            if (value.isEmpty()) throw fail(400, key + " alanı eksik.", key + " is missing.");
            return value;
        }

        String t(String tr, String en) {
            return this.en ? en : tr;
        }

        Fail fail(int code, String tr, String en) {
            return new Fail(code, t(tr, en));
        }

        void system(String key) {
            if (!systemTokens.contains(str(key))) throw fail(401, "Sistem oturumu geçersiz.", "The system session is not valid.");
        }

        Customer customer(String key) {
            Customer c = guest(key);
            if (c == null) throw fail(401, "Oturumunuz sona erdi, lütfen tekrar giriş yapın.", "Your session has ended, please sign in again.");
            return c;
        }

        Customer guest(String key) {
            String id = customerTokens.get(str(key));
            Customer c = id == null ? null : customers.get(id);
            return c != null && c.active ? c : null;
        }

        /** A copy with {"tr","en"} texts picked for this culture and image paths made absolute. */
        JsonElement local(JsonElement e) {
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                if (o.size() == 2 && o.has("tr") && o.has("en")) return o.get(en ? "en" : "tr");
                JsonObject copy = new JsonObject();
                for (Map.Entry<String, JsonElement> entry : o.entrySet()) copy.add(entry.getKey(), local(entry.getValue()));
                return copy;
            }
            if (e.isJsonArray()) {
                JsonArray copy = new JsonArray();
                for (JsonElement item : e.getAsJsonArray()) copy.add(local(item));
                return copy;
            }
            if (e.isJsonPrimitive() && e.getAsString().startsWith("/Images/")) return new JsonPrimitive(HOST + e.getAsString());
            return e;
        }

        String text(JsonObject o, String key) {
            JsonElement e = o.get(key);
            return e == null || e.isJsonNull() ? "" : local(e).getAsString();
        }
    }

    private ApiServer() {
    }

    static void register(HttpsServer main) {
        settings = read("settings.json");
        catalogue = read("catalogue.json");
        ApiDeals.load();
        for (String context : CONTEXTS) main.createContext(context, ApiServer::handle);
        main.createContext("/Images/", ApiServer::image);
    }

    static JsonObject read(String name) {
        File file = new File(System.getProperty("stub.data", "stubs/data"), name);
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + file, e);
        }
    }

    static void route(String path, Route route) {
        ROUTES.put(path.toLowerCase(Locale.ROOT), route);
        CONTEXTS.add(path.substring(0, path.indexOf('/', 1) + 1));
    }

    static void handle(HttpExchange exchange) throws IOException {
        Route route = ROUTES.get(exchange.getRequestURI().getPath().toLowerCase(Locale.ROOT));
        if (route == null) {
            StubServers.reply(exchange, 404, "text/plain; charset=utf-8", "Not found");
            return;
        }
        String body = StubServers.body(exchange);
        JsonObject out = new JsonObject();
        synchronized (LOCK) {
            try {
                JsonElement parsed = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body);
                if (!parsed.isJsonObject()) throw new Fail(400, "Geçersiz istek.");
                Call call = new Call(parsed.getAsJsonObject());
                if (!"POST".equals(exchange.getRequestMethod())) throw call.fail(405, "Geçersiz istek.", "Invalid request.");
                JsonElement inner = route.run(call);
                envelope(out, true, 100, inner == null ? new JsonPrimitive("") : inner, call.message);
            } catch (Fail f) {
                envelope(out, false, f.code, new JsonPrimitive(""), f.getMessage());
            } catch (JsonParseException | IllegalStateException | UnsupportedOperationException | ClassCastException | NumberFormatException e) {
                envelope(out, false, 400, new JsonPrimitive(""), "Geçersiz istek.");
            }
        }
        StubServers.reply(exchange, 200, "application/json; charset=utf-8", out.toString());
    }

    private static void envelope(JsonObject out, boolean success, int code, JsonElement inner, String message) {
        out.addProperty("Success", success);
        out.addProperty("Code", code);
        out.add("InnerData", inner);
        out.addProperty("Message", message);
    }

    /** A small PNG in a colour taken from the file name, for the ImagePath/LogoPath URLs. */
    static void image(HttpExchange exchange) throws IOException {
        BufferedImage image = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((exchange.getRequestURI().getPath().hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    // ---- shared helpers

    static String next(String prefix) {
        return prefix + (++sequence);
    }

    static String hash(String id, String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((id + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
    }

    static void send(String line) {
        outbox.add(line);
        StubServers.outbox(now("yyyy-MM-dd HH:mm:ss") + " " + line);
    }

    static void sendSms(Customer c, Call call) {
        c.smsCode = String.format("%04d", RANDOM.nextInt(10000));
        c.smsExpiry = System.currentTimeMillis() + settings.get("SmsCodeMinutes").getAsInt() * 60000L;
        smsByPhone.put(c.prefix + c.phone, c.smsCode);
        send("SMS +" + c.prefix + c.phone + ": " + call.t("Zorlu World doğrulama kodunuz: ", "Your Zorlu World verification code: ") + c.smsCode);
    }

    static Customer byEmail(String email) {
        for (Customer c : customers.values()) if (c.active && c.email.equalsIgnoreCase(email)) return c;
        return null;
    }

    static String name(Call c, String key) {
        String value = c.need(key).trim();
        if (value.length() < 2 || value.length() > 64) throw c.fail(400, "Ad ve soyad 2-64 karakter olmalıdır.", "Names must be 2-64 characters.");
        return value;
    }

    static String email(Call c, String key, Customer self) {
        String value = c.need(key).trim();
        if (value.length() < 4 || value.length() > 255 || !value.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
            throw c.fail(400, "Geçerli bir e-posta adresi girin.", "Enter a valid e-mail address.");
        Customer other = byEmail(value);
        if (other != null && other != self) throw c.fail(409, "Bu e-posta adresi zaten kayıtlı.", "This e-mail address is already registered.");
        return value;
    }

    static String password(Call c) {
        String value = c.need("Password").trim();
        if (value.length() < 4 || value.length() > 16) throw c.fail(400, "Şifre 4-16 karakter olmalıdır.", "The password must be 4-16 characters.");
        return value;
    }

    /** Checks MobilPhone/MobilPhonePrefix; returns {prefix, phone}. */
    static String[] phone(Call c) {
        String prefix = c.need("MobilPhonePrefix").replace("+", "").trim();
        String phone = c.need("MobilPhone").replace(" ", "");
        boolean known = false;
        for (JsonElement p : catalogue.getAsJsonArray("PhonePrefixes")) known |= p.getAsJsonObject().get("Prefix").getAsString().equals(prefix);
        if (!known) throw c.fail(400, "Geçersiz ülke kodu.", "Unknown country code.");
        if (!phone.matches("\\d{4,32}") || prefix.equals("90") && !phone.matches("5\\d{9}"))
            throw c.fail(400, "Geçerli bir cep telefonu numarası girin.", "Enter a valid mobile number.");
        return new String[] {prefix, phone};
    }

    static boolean flag(Call c, String key) {
        return c.str(key).trim().equalsIgnoreCase("true");
    }

    static JsonObject profile(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("Id", c.id);
        o.addProperty("FirstName", c.firstName);
        o.addProperty("LastName", c.lastName);
        o.addProperty("Email", c.email);
        o.addProperty("MobilPhone", c.phone);
        o.addProperty("MobilPhonePrefix", c.prefix);
        o.addProperty("Kvkk", c.kvkk);
        o.addProperty("IsValid", c.phoneValid);
        return o;
    }

    static Customer create(String first, String last, String email, String password, String prefix, String phone) {
        Customer c = new Customer();
        c.id = UUID.randomUUID().toString();
        c.firstName = first;
        c.lastName = last;
        c.email = email;
        c.passwordHash = hash(c.id, password);
        c.prefix = prefix;
        c.phone = phone;
        customers.put(c.id, c);
        ApiDeals.issueMallCard(c);
        return c;
    }

    static String issueToken(Customer c) {
        String token = UUID.randomUUID().toString().replace("-", "");
        customerTokens.put(token, c.id);
        return token;
    }

    static JsonArray selection(Call call, String list, String valueKey, String selected) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray(list)) {
            JsonObject item = (JsonObject) call.local(e);
            item.addProperty("Selected", item.get(valueKey).getAsString().equals(selected));
            out.add(item);
        }
        return out;
    }

    static JsonObject destination(String id) {
        for (JsonElement e : catalogue.getAsJsonArray("Destinations"))
            if (e.getAsJsonObject().get("Id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonArray destinations(Call call, String parent, String selected) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("Destinations")) {
            JsonObject d = e.getAsJsonObject();
            if (!d.get("ParentId").getAsString().equals(parent)) continue;
            JsonObject item = new JsonObject();
            item.addProperty("Id", d.get("Id").getAsString());
            item.addProperty(selected == null ? "Value" : "Name", call.text(d, "Value"));
            if (selected != null) item.addProperty("Selected", d.get("Id").getAsString().equals(selected));
            out.add(item);
        }
        return out;
    }

    static {
        // ---- System
        Route systemLogin = c -> {
            if (!c.str("Usr").equals(settings.get("SystemUser").getAsString()) || !c.str("Pss").equals(settings.get("SystemPassword").getAsString())
                    || !c.str("AcCd").equals(settings.get("AccountCode").getAsString()))
                throw c.fail(403, "Sistem kullanıcı bilgileri hatalı.", "The system credentials are wrong.");
            String token = UUID.randomUUID().toString().replace("-", "");
            systemTokens.add(token);
            return new JsonPrimitive(token);
        };
        route("/System/Lcb63C1C0C284F4188F9E8810Ccacd23", systemLogin);
        route("/System/L4F0082A7E5704Caab82F54879A0010De", systemLogin);
        route("/System/G234D1Fe20Be74F75Ad2D418A1D01Ed3A", c -> {
            c.system("Tkn");
            return c.local(catalogue.get("Languages"));
        });
        route("/System/G5Cce19158D984Dafa3C957488699Dce1", c -> {
            c.system("Tkn");
            return c.local(catalogue.get("PhonePrefixes"));
        });
        route("/System/GC47A58B9FD134751A00522F7AC96F174", c -> {
            c.system("Tkn");
            String parent = c.str("PId").trim();
            if (!parent.isEmpty() && destination(parent) == null) throw c.fail(404, "Konum bulunamadı.", "Location not found.");
            return destinations(c, parent, null);
        });

        // ---- Account texts
        route("/Account/G0Bad4510A58A440Eae8E0Ac1A45411A1", c -> {
            c.system("Tkn");
            return c.local(catalogue.getAsJsonObject("Texts").get("Conditions"));
        });
        route("/Customer/getKvkk", c -> {
            c.system("Token");
            return c.local(catalogue.getAsJsonObject("Texts").get("Kvkk"));
        });

        // ---- Customer account
        route("/Customer/L86928C5Bb6Dc40B789410Bdc7B4Aa0D9", c -> {
            c.system("Token");
            Customer cu = byEmail(c.need("Email").trim());
            if (cu == null || !cu.passwordHash.equals(hash(cu.id, c.need("Password").trim())))
                throw c.fail(401, "E-posta adresi veya şifre hatalı.", "The e-mail address or password is wrong.");
            cu.deviceType = c.str("DeviceType");
            cu.deviceNumber = c.str("DeviceNumber");
            JsonObject o = profile(cu);
            o.addProperty("CustomerToken", issueToken(cu));
            c.message = c.t("Hoş geldiniz " + cu.firstName, "Welcome " + cu.firstName);
            return o;
        });
        route("/Customer/AC42CA89047F545A7B8F1D4350626C500", c -> {
            c.system("Token");
            String first = name(c, "FirstName"), last = name(c, "LastName"), email = email(c, "Email", null);
            String[] phone = phone(c);
            String password = password(c);
            if (!flag(c, "Kvkk")) throw c.fail(400, "Devam etmek için KVKK metnini onaylayın.", "Accept the personal data notice to continue.");
            Customer cu = create(first, last, email, password, phone[0], phone[1]);
            cu.kvkk = true;
            cu.kvkkDate = now("yyyy-MM-dd HH:mm:ss");
            cu.mail = flag(c, "EmailNotification");
            cu.sms = flag(c, "SmsNotification");
            cu.push = flag(c, "PushNotification");
            cu.culture = c.en ? "en" : "tr";
            cu.deviceType = c.str("DeviceType");
            cu.deviceNumber = c.str("DeviceNumber");
            sendSms(cu, c);
            c.message = c.t("Kaydınız oluşturuldu.", "Your account has been created.");
            return new JsonPrimitive(cu.id);
        });
        route("/Customer/F1564D01897CF4F10A0823033FD3684D5", c -> {
            c.system("Token");
            Customer cu = byEmail(c.need("Email").trim());
            if (cu == null) throw c.fail(404, "Bu e-posta adresiyle kayıtlı üye bulunamadı.", "No member is registered with this e-mail address.");
            StringBuilder password = new StringBuilder();
            for (int i = 0; i < 8; i++) password.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(RANDOM.nextInt(31)));
            cu.passwordHash = hash(cu.id, password.toString());
            mailByAddress.put(cu.email.toLowerCase(Locale.ROOT), password.toString());
            send("MAIL " + cu.email + ": " + c.t("Zorlu World yeni şifreniz: ", "Your new Zorlu World password: ") + password);
            c.message = c.t("Yeni şifreniz e-posta adresinize gönderildi.", "Your new password has been sent to your e-mail address.");
            return new JsonPrimitive(true);
        });
        route("/Czzjyoyu/JR1TE7P0MIB2084425Y95L98P60919U37", c -> {
            Customer cu = c.customer("CustomerToken");
            cu.passwordHash = hash(cu.id, password(c));
            c.message = c.t("Şifreniz değiştirildi.", "Your password has been changed.");
            return new JsonPrimitive(true);
        });
        route("/Customer/G823D4F34F0AA45839AF9C113CAD87BEC", c -> {
            Customer cu = c.customer("CTkn");
            JsonObject o = profile(cu);
            o.addProperty("EmailNotification", cu.mail);
            o.addProperty("SmsNotification", cu.sms);
            o.addProperty("PushNotification", cu.push);
            return o;
        });
        route("/Customer/GC46281BFFB064E399D417A7FAAD80E8C", c -> {
            Customer cu = c.customer("CTkn");
            JsonObject o = new JsonObject();
            o.addProperty("Id", cu.id);
            o.addProperty("FirstName", cu.firstName);
            o.addProperty("LastName", cu.lastName);
            o.addProperty("Email", cu.email);
            o.addProperty("MobilePhone", cu.phone);
            o.add("BirthOfDate", cu.dateOfBirth == null ? JsonNull.INSTANCE : new JsonPrimitive(cu.dateOfBirth));
            o.add("Genders", selection(c, "Genders", "Name", cu.gender));
            o.add("Jobs", selection(c, "Jobs", "Id", cu.professionId));
            o.add("Educations", selection(c, "Educations", "Id", cu.educationId));
            o.add("MaritalStatuses", selection(c, "MaritalStatuses", "Name", cu.maritalStatus));
            o.add("ChildrenCount", cu.children == null ? JsonNull.INSTANCE : new JsonPrimitive(cu.children));
            List<String> chain = new ArrayList<>();
            for (JsonObject d = destination(cu.destinationId); d != null; d = destination(d.get("ParentId").getAsString()))
                chain.add(0, d.get("Id").getAsString());
            o.add("Countries", destinations(c, "", chain.size() > 0 ? chain.get(0) : ""));
            o.add("Cities", chain.size() > 0 ? destinations(c, chain.get(0), chain.size() > 1 ? chain.get(1) : "") : new JsonArray());
            o.add("Counties", chain.size() > 1 ? destinations(c, chain.get(1), chain.size() > 2 ? chain.get(2) : "") : new JsonArray());
            JsonArray prefixes = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("PhonePrefixes")) {
                JsonObject p = new JsonObject();
                p.addProperty("Value", e.getAsJsonObject().get("Prefix").getAsString());
                p.addProperty("Name", c.text(e.getAsJsonObject(), "CountryName"));
                p.addProperty("Selected", p.get("Value").getAsString().equals(cu.prefix));
                prefixes.add(p);
            }
            o.add("PhonePrefixes", prefixes);
            return o;
        });
        route("/Customer/U6816AFA17E7F4F1983A4A3254E8D79B4", c -> {
            Customer cu = c.customer("CustomerToken");
            String first = name(c, "FirstName"), last = name(c, "LastName"), email = email(c, "Email", cu);
            String[] phone = phone(c);
            String gender = c.str("Gender"), marital = c.str("MaritalStatus"), education = c.str("EducationId"), job = c.str("ProfessionId");
            String place = c.str("DestinationId").trim();
            if (!known(gender, "Genders", "Name") || !known(marital, "MaritalStatuses", "Name") || !known(education, "Educations", "Id")
                    || !known(job, "Jobs", "Id") || !place.isEmpty() && destination(place) == null)
                throw c.fail(400, "Seçimlerinizden biri geçersiz.", "One of your selections is not valid.");
            Integer children = null;
            if (c.in.has("ChildrenCount") && !c.in.get("ChildrenCount").isJsonNull()) {
                children = c.in.get("ChildrenCount").getAsInt();
                if (children < 0 || children > 5) throw c.fail(400, "Çocuk sayısı geçersiz.", "The number of children is not valid.");
            }
            String birth = c.str("DateOfBirth").trim();
            if (birth.matches("\\d{2}\\.\\d{2}\\.\\d{4}")) {
                SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.ROOT);
                format.setLenient(false);
                try {
                    if (format.parse(birth).after(new Date())) throw c.fail(400, "Doğum tarihi geçersiz.", "The date of birth is not valid.");
                    cu.dateOfBirth = birth;
                } catch (java.text.ParseException e) {
                    throw c.fail(400, "Doğum tarihi geçersiz.", "The date of birth is not valid.");
                }
            }
            cu.firstName = first;
            cu.lastName = last;
            cu.email = email;
            cu.gender = gender;
            cu.maritalStatus = marital;
            cu.educationId = education;
            cu.professionId = job;
            cu.destinationId = place;
            cu.children = children;
            cu.deviceType = c.str("DeviceType");
            cu.deviceNumber = c.str("DeviceNumber");
            cu.culture = c.en ? "en" : "tr";
            if (!phone[0].equals(cu.prefix) || !phone[1].equals(cu.phone)) {
                cu.prefix = phone[0];
                cu.phone = phone[1];
                cu.phoneValid = false;
                sendSms(cu, c);
            }
            c.message = c.t("Bilgileriniz güncellendi.", "Your details have been updated.");
            return new JsonPrimitive(true);
        });
        route("/Customer/G3051BD6193CE4D5880F94C8A8780DBA6", c -> new JsonPrimitive(c.customer("CTkn").phoneValid));
        route("/Customer/S4ACF3F1C6CC341DEB0489E8C4CDE50E8", c -> {
            sendSms(c.customer("CTkn"), c);
            c.message = c.t("Doğrulama kodu gönderildi.", "The verification code has been sent.");
            return new JsonPrimitive(true);
        });
        route("/Customer/S841570B63A4046EA9924743EE0CD3FFE", c -> {
            Customer cu = c.customer("CTkn");
            String pin = c.need("Pin");
            if (cu.smsCode == null || System.currentTimeMillis() > cu.smsExpiry) {
                c.message = c.t("Kodun süresi doldu, lütfen yeni kod isteyin.", "The code has expired, please ask for a new one.");
                return new JsonPrimitive(false);
            }
            if (!cu.smsCode.equals(pin)) {
                c.message = c.t("Doğrulama kodu hatalı.", "The verification code is wrong.");
                return new JsonPrimitive(false);
            }
            cu.smsCode = null;
            cu.phoneValid = true;
            c.message = c.t("Telefon numaranız doğrulandı.", "Your phone number has been verified.");
            return new JsonPrimitive(true);
        });
        route("/Customer/U56C65F2C3E0043E9974AF105CCED24C2", c -> {
            Customer cu = c.customer("CustomerToken");
            String[] phone = phone(c);
            cu.prefix = phone[0];
            cu.phone = phone[1];
            cu.phoneValid = false;
            sendSms(cu, c);
            c.message = c.t("Telefon numaranız güncellendi, doğrulama kodu gönderildi.", "Your phone number has been updated and a code has been sent.");
            return new JsonPrimitive(true);
        });
        route("/Customer/UpdateKvkk", c -> {
            Customer cu = c.customer("CustomerToken");
            String kvkk = c.need("Kvkk");
            if (!kvkk.equalsIgnoreCase("true") && !kvkk.equalsIgnoreCase("false")) throw c.fail(400, "Geçersiz istek.", "Invalid request.");
            cu.kvkkDate = now("yyyy-MM-dd HH:mm:ss");
            cu.kvkk = kvkk.equalsIgnoreCase("true");
            if (!cu.kvkk) {
                cu.active = false;
                customerTokens.values().removeIf(cu.id::equals);
                c.message = c.t("Üyeliğiniz silindi.", "Your membership has been deleted.");
            } else {
                c.message = c.t("Onayınız kaydedildi.", "Your consent has been saved.");
            }
            return new JsonPrimitive(cu.kvkk);
        });
        route("/Customer/G5CF79A71081D4F078B93B66EBC09B2EE", c -> {
            Customer cu = c.customer("CTkn");
            JsonObject o = new JsonObject();
            o.addProperty("Push", cu.push);
            o.addProperty("Email", cu.mail);
            o.addProperty("Sms", cu.sms);
            return o;
        });
        route("/Customer/S6F578BB8B16049C4861E7B02594753E9", c -> {
            Customer cu = c.customer("CTkn");
            if (c.in.has("Eml")) cu.mail = c.in.get("Eml").getAsBoolean();
            if (c.in.has("Sms")) cu.sms = c.in.get("Sms").getAsBoolean();
            if (c.in.has("Push")) cu.push = c.in.get("Push").getAsBoolean();
            return new JsonPrimitive(true);
        });
        route("/Customer/G7841B57B4A0348E0A2CAF8E582050E88", c -> {
            c.system("Tkn");
            String id = c.need("SPId");
            for (JsonElement e : catalogue.getAsJsonArray("StaticPages"))
                if (e.getAsJsonObject().get("Id").getAsString().equalsIgnoreCase(id)) return c.local(e);
            throw c.fail(404, "Sayfa bulunamadı.", "Page not found.");
        });
        route("/Customer/GetExitPoints", c -> {
            c.customer("CustomerToken");
            return c.local(catalogue.get("ExitPoints"));
        });
        route("/Customer/GetTakeCar", c -> {
            Customer cu = c.customer("CustomerToken");
            String door = c.need("DoorId"), order = c.need("OrderNo");
            String exit = null;
            for (JsonElement e : catalogue.getAsJsonArray("ExitPoints"))
                if (e.getAsJsonObject().get("ID").getAsString().equals(door)) exit = c.text(e.getAsJsonObject(), "AD");
            if (exit == null) throw c.fail(404, "Çıkış noktası bulunamadı.", "Exit point not found.");
            if (!order.matches("\\d{1,10}")) throw c.fail(400, "Vale bilet numarası geçersiz.", "The valet ticket number is not valid.");
            for (JsonObject v : valetRequests)
                if (v.get("OrderNo").getAsString().equals(order)) throw c.fail(409, "Bu bilet için aracınız zaten çağrıldı.", "Your car has already been called for this ticket.");
            JsonObject request = new JsonObject();
            request.addProperty("CustomerId", cu.id);
            request.addProperty("AvmId", c.str("AvmId"));
            request.addProperty("DoorId", door);
            request.addProperty("OrderNo", order);
            request.addProperty("Plate", c.str("Plate"));
            request.addProperty("Time", now("yyyy-MM-dd HH:mm:ss"));
            valetRequests.add(request);
            c.message = c.t("Aracınız " + exit + " noktasına getiriliyor. Sıranız: " + valetRequests.size(),
                    "Your car is being brought to " + exit + ". Queue number: " + valetRequests.size());
            return new JsonPrimitive(true);
        });
        route("/Customer/SetAuthDalsarioWifiIp", c -> {
            c.system("Token");
            String ip = c.need("ipAddress"), phone = c.need("mobilPhone").replace("+", "").replace(" ", "");
            if (!ip.matches("(\\d{1,3}\\.){3}\\d{1,3}")) throw c.fail(400, "IP adresi geçersiz.", "The IP address is not valid.");
            if (!phone.matches("\\d{7,15}")) throw c.fail(400, "Telefon numarası geçersiz.", "The phone number is not valid.");
            JsonObject session = new JsonObject();
            session.addProperty("ipAddress", ip);
            session.addProperty("mobilPhone", phone);
            session.addProperty("Time", now("yyyy-MM-dd HH:mm:ss"));
            wifiSessions.add(session);
            c.message = c.t("İnternet erişiminiz açıldı.", "Your internet access is open.");
            return new JsonPrimitive(true);
        });
        route("/Customer/G739E10730C504B819B1234FB07694664", c -> c.local(ApiDeals.array(c.customer("CustomerToken").history)));
        route("/Customer/G3C4F6ACBB1B74545AFABB0EE87FCE1FE", c -> {
            Customer cu = c.customer("CTkn");
            String id = c.need("HId");
            for (JsonObject h : cu.history) if (h.get("Id").getAsString().equals(id)) return c.local(h);
            throw c.fail(404, "İşlem bulunamadı.", "Transaction not found.");
        });
        route("/Logs/AddLog", c -> {
            c.system("Token");
            logs.add(c.need("Log"));
            return null;
        });
    }

    static boolean known(String value, String list, String key) {
        if (value.isEmpty()) return true;
        for (JsonElement e : catalogue.getAsJsonArray(list)) if (e.getAsJsonObject().get(key).getAsString().equals(value)) return true;
        return false;
    }

    // ---- accessors for tests

    /** The latest SMS code sent to a phone, given with or without its country prefix; null if none. */
    public static String smsCode(String phone) {
        synchronized (LOCK) {
            String digits = phone.replace("+", "").replace(" ", "");
            String code = smsByPhone.get(digits);
            if (code == null) for (Map.Entry<String, String> e : smsByPhone.entrySet()) if (e.getKey().endsWith(digits)) code = e.getValue();
            return code;
        }
    }

    /** The latest password mailed to an address by ForgotPassword; null if none. */
    public static String mailedPassword(String email) {
        synchronized (LOCK) {
            return mailByAddress.get(email.toLowerCase(Locale.ROOT));
        }
    }

    /** Everything "sent" so far, oldest first ("SMS +90…: …" and "MAIL address: …" lines). */
    public static List<String> outbox() {
        synchronized (LOCK) {
            return new ArrayList<>(outbox);
        }
    }

    /** The Log texts received by /Logs/AddLog. */
    public static List<String> logs() {
        synchronized (LOCK) {
            return new ArrayList<>(logs);
        }
    }

    /** Sets how many coupons a LoyaltyCoupon promotion has left. */
    public static void setStock(String promotionId, int left) {
        synchronized (LOCK) {
            ApiDeals.stock.put(promotionId, left);
        }
    }

    /** A fresh system token, as SystemLogin gives. */
    public static boolean issuedSystemToken(String token) {
        synchronized (LOCK) {
            return systemTokens.contains(token);
        }
    }

    public static String systemToken() {
        synchronized (LOCK) {
            String token = UUID.randomUUID().toString().replace("-", "");
            systemTokens.add(token);
            return token;
        }
    }

    /** Adds a member with a verified phone and KVKK consent; returns a customer token for it. */
    public static String addCustomer(String firstName, String lastName, String email, String password, String prefix, String phone) {
        synchronized (LOCK) {
            Customer c = create(firstName, lastName, email, password, prefix, phone);
            c.phoneValid = true;
            c.kvkk = true;
            c.kvkkDate = now("yyyy-MM-dd HH:mm:ss");
            return issueToken(c);
        }
    }

    /** Sets what is on record for a member: a validated phone and KVKK consent (customers from before those checks). */
    public static void setOnRecord(String email, boolean phoneValid, boolean kvkk) {
        synchronized (LOCK) {
            Customer c = byEmail(email);
            c.phoneValid = phoneValid;
            c.kvkk = kvkk;
        }
    }

    /** The member's Login view (Id, names, e-mail, phone, Kvkk, IsValid), or null. */
    public static JsonObject customer(String email) {
        synchronized (LOCK) {
            Customer c = byEmail(email);
            return c == null ? null : profile(c);
        }
    }

    /** The member's history entries, newest last, as GetPaymentHistory sends them in Turkish. */
    public static JsonArray history(String email) {
        synchronized (LOCK) {
            Customer c = byEmail(email);
            return c == null ? new JsonArray() : (JsonArray) new Call(new JsonObject()).local(ApiDeals.array(c.history));
        }
    }
}
