/* Stand-in for the app API's deals, coupons, QR redemption, stores, loyalty and payment cards (part of ApiServer). */
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stub.server.ApiServer.Call;
import stub.server.ApiServer.Customer;

import static stub.server.ApiServer.catalogue;
import static stub.server.ApiServer.route;

final class ApiDeals {
    static final Map<String, Integer> stock = new HashMap<>();
    static final Set<String> couponCodes = new HashSet<>();
    static final Map<String, String> mutualUsed = new HashMap<>();

    private ApiDeals() {
    }

    static void load() {
        for (JsonElement e : catalogue.getAsJsonArray("Promotions"))
            if (e.getAsJsonObject().has("Stock")) stock.put(e.getAsJsonObject().get("Id").getAsString(), e.getAsJsonObject().get("Stock").getAsInt());
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(o);
        return out;
    }

    static JsonObject find(String list, String key, String id) {
        for (JsonElement e : catalogue.getAsJsonArray(list))
            if (e.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(id)) return e.getAsJsonObject();
        return null;
    }

    static boolean active(JsonObject promotion) {
        try {
            return new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).parse(promotion.get("EndDate").getAsString()).after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }

    static JsonObject promotion(Call c, String id) {
        JsonObject p = find("Promotions", "Id", id);
        if (p == null || !active(p)) throw c.fail(404, "Kampanya bulunamadı ya da sona erdi.", "The campaign was not found or has ended.");
        return p;
    }

    static JsonObject dealItem(Call c, JsonObject p) {
        JsonObject o = new JsonObject();
        for (String key : new String[] {"Id", "Title", "ImagePath", "EndDate", "ShortDescription"}) o.add(key, c.local(p.get(key)));
        return o;
    }

    static JsonArray deals(Call c, Set<String> categories, Boolean fixed) {
        JsonArray out = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("Promotions")) {
            JsonObject p = e.getAsJsonObject();
            if (!active(p) || fixed != null && p.get("IsFixed").getAsBoolean() != fixed) continue;
            boolean in = categories == null;
            for (JsonElement id : p.getAsJsonArray("Categories")) in |= categories != null && categories.contains(id.getAsString());
            if (in) out.add(dealItem(c, p));
        }
        return out;
    }

    /** The category and every category under it. */
    static Set<String> categories(JsonArray tree, String id, boolean inside, Set<String> out) {
        for (JsonElement e : tree) {
            JsonObject category = e.getAsJsonObject();
            boolean match = inside || category.get("Id").getAsString().equals(id);
            if (match) out.add(category.get("Id").getAsString());
            if (category.has("SubCategoryList")) categories(category.getAsJsonArray("SubCategoryList"), id, match, out);
        }
        return out;
    }

    static Set<String> category(Call c, String id) {
        Set<String> ids = categories(catalogue.getAsJsonArray("Categories"), id, false, new HashSet<>());
        if (ids.isEmpty()) throw c.fail(404, "Kategori bulunamadı.", "Category not found.");
        return ids;
    }

    static void issueMallCard(Customer c) {
        JsonObject card = new JsonObject();
        card.addProperty("Id", "ZW");
        card.addProperty("Type", "ZW");
        card.addProperty("CardNumber", String.format("9090%012d", ApiServer.sequence++));
        card.addProperty("Point", 0);
        c.loyaltyCards.add(card);
    }

    static JsonObject loyaltyCard(Call c, JsonObject card, boolean detail) {
        JsonObject type = find("LoyaltyCards", "Type", card.get("Type").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("Id", card.get("Id").getAsString());
        for (String key : new String[] {"Title", "ImagePath", "Description"}) o.add(key, c.local(type.get(key)));
        o.addProperty("CardNumber", card.get("CardNumber").getAsString());
        o.add("IsShowCard", type.get("IsShowCard"));
        o.add("IsShowTitle", type.get("IsShowTitle"));
        o.add("SegmentName", type.get("SegmentName"));
        if (detail) {
            JsonArray points = new JsonArray();
            JsonObject point = new JsonObject();
            point.add("Title", c.local(type.get("PointTitle")));
            point.addProperty("Point", card.get("Point").getAsString());
            points.add(point);
            o.add("Points", points);
            JsonArray campaigns = new JsonArray();
            for (JsonElement id : type.getAsJsonArray("Campaigns")) {
                JsonObject p = find("Promotions", "Id", id.getAsString());
                if (p != null && active(p)) campaigns.add(dealItem(c, p));
            }
            o.add("CampaignList", campaigns);
        }
        return o;
    }

    static JsonObject ownLoyaltyCard(Call c, Customer cu, String id) {
        for (JsonObject card : cu.loyaltyCards) if (card.get("Id").getAsString().equals(id)) return card;
        throw c.fail(404, "Kart bulunamadı.", "Card not found.");
    }

    static JsonObject paymentCard(Call c, Customer cu, String id) {
        for (JsonObject card : cu.paymentCards) if (card.get("CardId").getAsString().equals(id)) return card;
        throw c.fail(404, "Kart bulunamadı.", "Card not found.");
    }

    static void makeDefault(Customer cu, JsonObject card) {
        for (JsonObject other : cu.paymentCards) other.addProperty("IsDefault", other == card);
    }

    static String coupon(Call c, Customer cu, String promotionId) {
        JsonObject p = promotion(c, promotionId);
        if (!p.get("RewordType").getAsString().equals("LoyaltyCoupon")) throw c.fail(400, "Bu kampanyada kupon verilmiyor.", "This campaign gives no coupons.");
        String code = cu.coupons.get(p.get("Id").getAsString());
        if (code != null) return code;
        int left = stock.get(p.get("Id").getAsString());
        if (left <= 0) throw c.fail(410, "Üzgünüz, bu kampanyanın kuponları tükendi.", "Sorry, this campaign's coupons have run out.");
        do {
            code = p.get("CouponPrefix").getAsString() + "-" + String.format("%06d", ApiServer.RANDOM.nextInt(1000000));
        } while (!couponCodes.add(code));
        stock.put(p.get("Id").getAsString(), left - 1);
        cu.coupons.put(p.get("Id").getAsString(), code);
        return code;
    }

    static JsonObject qr(Call c) {
        JsonObject qr = find("QrCodes", "Id", c.need("Id"));
        if (qr == null) throw c.fail(404, "Bu QR kod tanınmadı.", "This QR code is not recognised.");
        return qr;
    }

    static JsonObject offer(Call c, Customer cu, JsonObject qr, String promotionId) {
        if (!qr.get("QrReadType").getAsString().equals("Redemption")) throw c.fail(400, "Bu QR kod bir kampanya kodu değil.", "This QR code is not a campaign code.");
        boolean listed = false;
        for (JsonElement id : qr.getAsJsonArray("Offers")) listed |= id.getAsString().equalsIgnoreCase(promotionId);
        if (!listed) throw c.fail(404, "Bu mağazada böyle bir kampanya yok.", "This store has no such campaign.");
        JsonObject p = promotion(c, promotionId);
        if (cu.redeemed.contains(p.get("Id").getAsString())) throw c.fail(409, "Bu kampanyadan daha önce yararlandınız.", "You have already used this campaign.");
        return p;
    }

    static JsonObject pending(Call c, Customer cu, String state) {
        JsonObject p = cu.pending;
        if (p == null || !p.get("Id").getAsString().equalsIgnoreCase(c.need("Id")) || !p.get("PromotionId").getAsString().equalsIgnoreCase(c.need("PromotionId"))
                || !p.get("State").getAsString().equals(state))
            throw c.fail(409, "Önce kampanyayı seçin.", "Choose the campaign first.");
        return p;
    }

    /** Completes the pending redemption: history entry, points on the mall card. */
    static JsonObject complete(Customer cu, JsonObject promotion, String cardName) {
        JsonObject h = new JsonObject();
        h.addProperty("Id", ApiServer.next("H"));
        h.add("PromotionTitle", promotion.get("Title"));
        h.addProperty("Status", "Approved");
        h.add("Description", promotion.get("ShortDescription"));
        h.addProperty("TranDate", ApiServer.now("yyyy-MM-dd HH:mm:ss"));
        h.add("Amount", promotion.get("TotalAmount"));
        h.addProperty("CustomerFullName", cu.fullName());
        h.addProperty("CardName", cardName);
        cu.history.add(h);
        cu.redeemed.add(promotion.get("Id").getAsString());
        cu.pending = null;
        JsonObject mall = cu.loyaltyCards.get(0);
        mall.addProperty("Point", mall.get("Point").getAsInt() + (int) (promotion.get("TotalAmount").getAsDouble() / 10));
        return h;
    }

    static JsonArray cards(Customer cu) {
        JsonArray out = new JsonArray();
        for (JsonObject card : cu.paymentCards) {
            JsonObject o = new JsonObject();
            for (String key : new String[] {"CardId", "ImagePath", "CardName", "FullName", "CardNumber", "IsDefault", "IsShowCard", "IsShowTitle", "SegmentName"})
                o.add(key, card.get(key));
            o.addProperty("ImagePath", ApiServer.HOST + o.get("ImagePath").getAsString());
            out.add(o);
        }
        return out;
    }

    static String cardName(Call c, String key) {
        String name = c.need(key).trim();
        if (name.length() < 4 || name.length() > 32) throw c.fail(400, "Kart adı 4-32 karakter olmalıdır.", "The card name must be 4-32 characters.");
        return name;
    }

    static {
        // ---- Promotions
        route("/Customer/G260A0F14C2C4437990247CA57C73D562", c -> deals(c, null, c.in.has("Ifx") ? c.in.get("Ifx").getAsBoolean() : null));
        route("/Customer/GetPromotionListbyCategoryId", c -> deals(c, category(c, c.need("CategoryId")), null));
        route("/Promotion/G26B38C96076142B3ADDFCD927571DB2E", c -> {
            JsonObject p = promotion(c, c.need("PrmId"));
            Customer cu = c.guest("CTkn");
            JsonObject o = new JsonObject();
            for (String key : new String[] {"Id", "Title", "CoverImagePath", "Description", "RewordType"}) o.add(key, c.local(p.get(key)));
            o.add("CampaignEndDate", p.get("EndDate"));
            Integer left = stock.get(p.get("Id").getAsString());
            o.addProperty("Stock", left == null ? "" : left.toString());
            String code = cu == null ? null : cu.coupons.get(p.get("Id").getAsString());
            o.addProperty("CouponCode", code == null ? "" : code);
            return o;
        });
        route("/Promotion/G2A649082C815434EAAB13EB17FCB4FD3", c -> {
            String code = coupon(c, c.customer("CTkn"), c.need("PrmId"));
            c.message = c.t("Kupon kodunuz: " + code, "Your coupon code: " + code);
            return new JsonPrimitive(code);
        });
        route("/Customer/IssueCouponCode", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject p = promotion(c, c.need("PromotionId"));
            JsonObject o = new JsonObject();
            o.addProperty("CouponCode", coupon(c, cu, p.get("Id").getAsString()));
            o.add("ValidUntil", p.get("EndDate"));
            o.add("PromotionId", p.get("Id"));
            o.addProperty("Status", "Active");
            return o;
        });
        route("/Promotion/G91F4B485F8F2472E8F26C9D716122A66", c -> {
            c.system("Tkn");
            return c.local(promotion(c, c.need("PId")).get("Conditions"));
        });
        route("/Customer/CheckMutualCouponCodeByPromo", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject p = promotion(c, c.need("campaignPromotionId"));
            String code = c.need("Code").toUpperCase(Locale.ROOT);
            if (!p.get("RewordType").getAsString().equals("MutualCoupon")) throw c.fail(400, "Bu kampanyada kod kullanılmıyor.", "This campaign takes no codes.");
            boolean known = false;
            for (JsonElement e : p.getAsJsonArray("MutualCodes")) known |= e.getAsString().equalsIgnoreCase(code);
            if (!known) throw c.fail(404, "Kod geçersiz.", "The code is not valid.");
            String user = mutualUsed.get(code);
            if (user != null) throw c.fail(409, user.equals(cu.id) ? "Bu kodu zaten kullandınız." : "Bu kod daha önce kullanılmış.",
                    user.equals(cu.id) ? "You have already used this code." : "This code has already been used.");
            mutualUsed.put(code, cu.id);
            complete(cu, p, "");
            c.message = c.t("Kodunuz onaylandı, kampanyadan yararlanabilirsiniz.", "Your code is approved, enjoy the campaign.");
            return new JsonPrimitive(true);
        });

        // ---- QR and redemption
        route("/Qr/Q2C4A5929E785400E80E77C82B5CB3BC3", c -> {
            c.customer("CustomerToken");
            JsonObject qr = qr(c);
            JsonObject o = new JsonObject();
            o.add("Description", c.local(qr.get("Description")));
            o.add("ExtraParameter", qr.get("ExtraParameter"));
            o.add("QrReadType", qr.get("QrReadType"));
            return o;
        });
        route("/Redemption/SC4C841FE08714EB1B28BDF4317748D2C", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject qr = qr(c);
            if (!qr.get("QrReadType").getAsString().equals("Redemption")) throw c.fail(400, "Bu QR kod bir kampanya kodu değil.", "This QR code is not a campaign code.");
            JsonArray out = new JsonArray();
            for (JsonElement id : qr.getAsJsonArray("Offers")) {
                JsonObject p = find("Promotions", "Id", id.getAsString());
                if (p == null || !active(p) || cu.redeemed.contains(id.getAsString())) continue;
                JsonObject o = new JsonObject();
                for (String key : new String[] {"Id", "Title", "ShortDescription", "EndDate", "RewordType", "Description", "Amount", "Discount", "TotalAmount", "StoreId", "ImagePath"})
                    o.add(key, c.local(p.get(key)));
                out.add(o);
            }
            return out;
        });
        route("/Redemption/S2BB679CED0D6494392DBFDEDD9841CEA", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject qr = qr(c);
            JsonObject p = offer(c, cu, qr, c.need("PromotionId"));
            cu.pending = new JsonObject();
            cu.pending.add("Id", qr.get("Id"));
            cu.pending.add("PromotionId", p.get("Id"));
            cu.pending.addProperty("State", "Selected");
            return new JsonPrimitive(true);
        });
        route("/Redemption/S02159F711C354F38AB6379586E0F347B", c -> {
            Customer cu = c.customer("CustomerToken");
            String type = c.need("PaymentType");
            JsonObject pending = pending(c, cu, "Selected");
            JsonObject p = promotion(c, pending.get("PromotionId").getAsString());
            if (type.equals("Offline")) {
                complete(cu, p, "");
                c.message = c.t("Kampanyadan yararlandınız.", "You have used the campaign.");
                return new JsonPrimitive(true);
            }
            if (!type.equals("Online")) throw c.fail(400, "Ödeme tipi geçersiz.", "The payment type is not valid.");
            if (cu.paymentCards.isEmpty()) throw c.fail(404, "Kayıtlı ödeme kartınız yok.", "You have no saved payment card.");
            pending.addProperty("State", "Online");
            return cards(cu);
        });
        route("/Redemption/SetRedemptionPaymentCard", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject pending = pending(c, cu, "Online");
            JsonObject card = paymentCard(c, cu, c.need("PaymentCard"));
            complete(cu, promotion(c, pending.get("PromotionId").getAsString()), card.get("CardName").getAsString());
            JsonObject o = new JsonObject();
            o.addProperty("Result", true);
            return o;
        });

        // ---- Stores
        route("/Store/G36A60894DA324E89BE120E39550FCBA0", c -> {
            c.system("Tkn");
            return c.local(catalogue.get("Categories"));
        });
        route("/Store/G14ACEC06008A4D2C97C59161F466C09C", c -> {
            c.system("Tkn");
            String id = c.str("CId").trim();
            Set<String> ids = id.isEmpty() ? null : category(c, id);
            JsonArray out = new JsonArray();
            for (JsonElement e : catalogue.getAsJsonArray("Stores")) {
                JsonObject s = e.getAsJsonObject();
                boolean in = ids == null;
                for (JsonElement category : s.getAsJsonArray("Categories")) in |= ids != null && ids.contains(category.getAsString());
                if (!in) continue;
                JsonObject o = new JsonObject();
                for (String key : new String[] {"Id", "Title", "ImagePath", "LogoPath"}) o.add(key, c.local(s.get(key)));
                out.add(o);
            }
            return out;
        });
        route("/Store/G49E55F798EEA4E67A2BE2264F84F0F45", c -> {
            c.system("Tkn");
            JsonObject s = find("Stores", "Id", c.need("SID"));
            if (s == null) throw c.fail(404, "Mağaza bulunamadı.", "Store not found.");
            JsonObject o = (JsonObject) c.local(s);
            o.remove("Categories");
            return o;
        });

        // ---- Loyalty cards
        route("/Customer/G6CC3E34A3ED44976BEEA4132C7BB6985", c -> {
            JsonArray out = new JsonArray();
            for (JsonObject card : c.customer("CTkn").loyaltyCards) out.add(loyaltyCard(c, card, false));
            return out;
        });
        route("/Customer/G9725EF55DAC04AC8989D286CF1C1E06F", c -> {
            Customer cu = c.customer("CTkn");
            return loyaltyCard(c, ownLoyaltyCard(c, cu, c.need("CId")), true);
        });
        route("/Customer/AE8575567707B4685B7F6AB2FA2617056", c -> {
            Customer cu = c.customer("CTkn");
            String number = c.need("CrNo").replace(" ", "");
            JsonObject type = null;
            for (JsonElement e : catalogue.getAsJsonArray("LoyaltyCards")) {
                String prefix = e.getAsJsonObject().get("Prefix").getAsString();
                if (!prefix.isEmpty() && number.startsWith(prefix)) type = e.getAsJsonObject();
            }
            if (type == null || !number.matches("\\d{8,19}")) throw c.fail(400, "Kart numarası geçersiz.", "The card number is not valid.");
            for (Customer other : ApiServer.customers.values())
                for (JsonObject card : other.loyaltyCards)
                    if (card.get("CardNumber").getAsString().equals(number)) throw c.fail(409, "Bu kart zaten kayıtlı.", "This card is already registered.");
            JsonObject card = new JsonObject();
            card.addProperty("Id", ApiServer.next("LC"));
            card.add("Type", type.get("Type"));
            card.addProperty("CardNumber", number);
            card.addProperty("Point", 0);
            cu.loyaltyCards.add(card);
            c.message = c.t("Kartınız eklendi.", "Your card has been added.");
            return card.get("Id");
        });
        route("/Customer/DACBC162812CF40C798FF45C1DC932102", c -> {
            Customer cu = c.customer("CTkn");
            JsonObject card = ownLoyaltyCard(c, cu, c.need("LylCrId"));
            if (cu.loyaltyCards.indexOf(card) == 0) throw c.fail(400, "Zorlu World kartınız silinemez.", "Your Zorlu World card cannot be deleted.");
            cu.loyaltyCards.remove(card);
            c.message = c.t("Kartınız silindi.", "Your card has been deleted.");
            return new JsonPrimitive(true);
        });

        // ---- Payment cards
        route("/Payment/GetPaymentCardList", c -> cards(c.customer("CustomerToken")));
        route("/Payment/NewPaymentCard", c -> {
            Customer cu = c.customer("CustomerToken");
            String name = cardName(c, "CardName"), holder = c.need("FullName").trim(), ref = c.need("RefNumber");
            String bin = c.need("Bin"), last4 = c.need("MaskedNumber");
            JsonObject vault = VaultServer.key(ref);
            if (vault == null || !vault.get("CustomerId").getAsString().equals(cu.id) || !vault.get("Bin").getAsString().equals(bin)
                    || !vault.get("Last4").getAsString().equals(last4))
                throw c.fail(404, "Kart kasada bulunamadı.", "The card was not found in the vault.");
            for (JsonObject card : cu.paymentCards)
                if (card.get("RefNumber").getAsString().equals(ref)) throw c.fail(409, "Bu kart zaten kayıtlı.", "This card is already saved.");
            JsonObject card = new JsonObject();
            card.addProperty("CardId", ApiServer.next("PC"));
            String brand = bin.startsWith("4") ? "Visa" : bin.matches("5[1-5].*|2[2-7].*") ? "MasterCard" : bin.matches("3[47].*") ? "Amex" : "Kart";
            card.addProperty("ImagePath", "/Images/card-" + brand.toLowerCase(Locale.ROOT) + ".png");
            card.addProperty("CardName", name);
            card.addProperty("FullName", holder);
            card.addProperty("CardNumber", last4);
            card.addProperty("IsDefault", false);
            card.addProperty("IsShowCard", true);
            card.addProperty("IsShowTitle", true);
            card.addProperty("SegmentName", brand);
            card.addProperty("RefNumber", ref);
            card.addProperty("Bin", bin);
            cu.paymentCards.add(card);
            if (ApiServer.flag(c, "IsDefault") || cu.paymentCards.size() == 1) makeDefault(cu, card);
            c.message = c.t("Kartınız kaydedildi.", "Your card has been saved.");
            return card.get("CardId");
        });
        route("/Payment/DeletePaymentCard", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject card = paymentCard(c, cu, c.need("CardId"));
            cu.paymentCards.remove(card);
            if (card.get("IsDefault").getAsBoolean() && !cu.paymentCards.isEmpty()) makeDefault(cu, cu.paymentCards.get(0));
            return new JsonPrimitive(true);
        });
        route("/Payment/UpdatePaymentCardIsActive", c -> {
            Customer cu = c.customer("CustomerToken");
            makeDefault(cu, paymentCard(c, cu, c.need("CardId")));
            return new JsonPrimitive(true);
        });
        route("/Payment/UpdatePaymentCardName", c -> {
            Customer cu = c.customer("CustomerToken");
            JsonObject card = paymentCard(c, cu, c.need("CardId"));
            card.addProperty("CardName", cardName(c, "Title"));
            return new JsonPrimitive(true);
        });
        route("/Payment/DeletePaymentCardList", c -> {
            c.customer("CustomerToken").paymentCards.clear();
            return new JsonPrimitive(true);
        });
    }
}
