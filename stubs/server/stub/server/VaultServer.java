/* Stand-in for the 3pay card vault at www.3pay.com (SOAP 1.2 AddCreditCard on /services/DirectCCSaleService.asmx). */
package stub.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Error codes it answers with: CCDS00001 wrong UserCode/Pin, CCDS00002 no CustomerId, CCDS00003 card already in
 * the vault for this customer, CCDS00005 expiry wrong or past, CCDS00007 owner or card name missing, CCDS00009
 * card number wrong (13-19 digits, Luhn), CVC00001 CVV wrong (3-4 digits; not a CCDS code).
 */
final class VaultServer {
    static final String NS = "https://www.3pay.com/services";
    /**
     * Cards stored here live only in this in-memory map, so every CCSaleKey is lost when the JVM
     * stops, whereas a real card vault keeps stored cards.
     */
    static final Map<String, JsonObject> KEYS = new HashMap<>();

    private VaultServer() {
    }

    static void register(HttpsServer main) {
        main.createContext("/services/DirectCCSaleService.asmx", VaultServer::handle);
    }

    /** The card stored under a CCSaleKey ({CustomerId, Bin, Last4, OwnerName, CardName}), or null. */
    static synchronized JsonObject key(String saleKey) {
        return KEYS.get(saleKey);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String body = StubServers.body(exchange);
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            doc = null;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || doc == null || doc.getElementsByTagNameNS(NS, "AddCreditCard").getLength() == 0) {
            StubServers.reply(exchange, 400, "application/soap+xml; charset=utf-8", envelope("<soap:Fault><soap:Code><soap:Value>soap:Sender</soap:Value></soap:Code>"
                    + "<soap:Reason><soap:Text xml:lang=\"en\">Expected an AddCreditCard request.</soap:Text></soap:Reason></soap:Fault>"));
            return;
        }
        String result;
        synchronized (VaultServer.class) {
            result = addCard(doc);
        }
        StubServers.reply(exchange, 200, "application/soap+xml; charset=utf-8",
                envelope("<AddCreditCardResponse xmlns=\"" + NS + "\"><AddCreditCardResult>" + result + "</AddCreditCardResult></AddCreditCardResponse>"));
    }

    private static String addCard(Document doc) {
        Map<String, String> settings = new HashMap<>();
        settings.put("UserCode", ApiServer.settings.get("VaultUserCode").getAsString());
        settings.put("Pin", ApiServer.settings.get("VaultPin").getAsString());
        if (!settings.get("UserCode").equals(text(doc, "UserCode")) || !settings.get("Pin").equals(text(doc, "Pin")))
            return error("CCDS00001", "Invalid user code or pin.");
        String customer = text(doc, "CustomerId"), number = text(doc, "CreditCardNo").replace(" ", ""), cvv = text(doc, "Cvv");
        String owner = text(doc, "OwnerName"), name = text(doc, "CardName");
        if (customer.isEmpty()) return error("CCDS00002", "CustomerId is required.");
        if (!number.matches("\\d{13,19}") || !luhn(number)) return error("CCDS00009", "Invalid credit card number.");
        if (!expiryValid(text(doc, "ExpireYear"), text(doc, "ExpireMonth"))) return error("CCDS00005", "Invalid or past expiry date.");
        if (!cvv.matches("\\d{3,4}")) return error("CVC00001", "Invalid CVV.");
        if (owner.length() < 2 || name.isEmpty()) return error("CCDS00007", "Owner name and card name are required.");
        String fingerprint = sha256(customer + ":" + number);
        for (JsonObject stored : KEYS.values())
            if (stored.get("Fingerprint").getAsString().equals(fingerprint)) return error("CCDS00003", "This card is already registered.");
        String saleKey = UUID.randomUUID().toString();
        JsonObject card = new JsonObject();
        card.addProperty("CustomerId", customer);
        card.addProperty("Bin", number.substring(0, 6));
        card.addProperty("Last4", number.substring(number.length() - 4));
        card.addProperty("OwnerName", owner);
        card.addProperty("CardName", name);
        card.addProperty("Fingerprint", fingerprint);
        KEYS.put(saleKey, card);
        String masked = number.substring(0, 6) + number.substring(6, number.length() - 4).replaceAll("\\d", "*") + number.substring(number.length() - 4);
        return "<StatusCode>0</StatusCode><CCSaleKey>" + saleKey + "</CCSaleKey><MaskedCreditCardNo>" + masked + "</MaskedCreditCardNo>";
    }

    private static String error(String code, String message) {
        return "<StatusCode>1</StatusCode><ErrorCode>" + code + "</ErrorCode><ErrorMessage>" + message + "</ErrorMessage>";
    }

    private static String envelope(String body) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://www.w3.org/2003/05/soap-envelope\" "
                + "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + body + "</soap:Body></soap:Envelope>";
    }

    private static String text(Document doc, String name) {
        NodeList nodes = doc.getElementsByTagNameNS(NS, name);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1 && (digit *= 2) > 9) digit -= 9;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static boolean expiryValid(String year, String month) {
        if (!year.matches("\\d{2}|\\d{4}") || !month.matches("\\d{1,2}")) return false;
        int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0), m = Integer.parseInt(month);
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        return m >= 1 && m <= 12 && y * 12 + m >= current && y * 12 + m <= current + 12 * 20;
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
