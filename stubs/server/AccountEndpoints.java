package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Part of the backend's stand-in (see {@link BackendServer}): the endpoints of the account: login
 * (password, quick login with an SMS pin, WeChat or Weibo, the channel login), SMS pins and the picture captcha,
 * register, account info and its updates, password resets and removing the account.
 *
 * The rules: a password login from a device that the user has not used before answers 409
 * abnormalDevice (the first device is taken as known); a quick login with a verified pin adds the
 * device. A second pin for the same phone asks for a picture captcha first (403 botDetected with a
 * captchaState), unless one was solved since; more than five pins for a phone answer 429. Pins are
 * kept in {@link Data#pins}, where a test reads the code that an SMS would carry.
 */
final class AccountEndpoints {
    private static final Random RANDOM = new Random();

    private AccountEndpoints() {
    }

    static void register(Registry r) {
        r.add("/sup/v2/user/login", call -> {
            JsonObject user = call.data.userByLogin(call.param("uid"));
            if (user == null || !Json.str(user, "password").equals(call.param("pwd"))) {
                return Reply.error(400, "invalidPassword", "用户名或密码错误");
            }
            String device = call.param("deviceId", "");
            JsonArray devices = user.getAsJsonArray("devices");
            if (devices.size() == 0 && !device.isEmpty()) {
                devices.add(device);
            } else if (!device.isEmpty() && !contains(devices, device)) {
                return Reply.error(409, "abnormalDevice", "当前设备不是常用设备，请验证手机号后登录",
                        Json.obj("phone", Json.str(user, "phone"), "unionUid", Json.str(user, "userId")));
            }
            return Reply.json(userInfo(call.data, user, call.data.newToken(user)));
        });
        r.add("/sup/v2/user/login-with-phone", call -> {
            JsonObject user = call.data.userByLogin(call.param("uid"));
            if (user == null || !Json.str(user, "password").equals(call.param("pwd"))) {
                return Reply.error(400, "invalidPassword", "用户名或密码错误");
            }
            JsonObject pin = verifiedPin(call.data, call.param("pinToken"));
            if (pin == null || !Json.str(pin, "phone").equals(Json.str(user, "phone"))) {
                return Reply.error(400, "invalidPin", "验证码已失效，请重新获取");
            }
            if (!call.param("deviceId", "").isEmpty() && !contains(user.getAsJsonArray("devices"), call.param("deviceId"))) {
                user.getAsJsonArray("devices").add(call.param("deviceId"));
            }
            return Reply.json(userInfo(call.data, user, call.data.newToken(user)));
        });
        r.add("/sup/v2/user/channelLogin", call -> {
            JsonObject content = channelContent(call.param("content", ""));
            if (content == null || !"crea.web".equals(call.param("channel", ""))) {
                return Reply.error(400, "invalidContent", "登录信息无效");
            }
            JsonObject user = call.data.userByLogin(Json.str(content, "account"));
            if (user == null || !Json.str(user, "password").equals(Json.str(content, "password"))) {
                return Reply.error(400, "invalidPassword", "用户名或密码错误");
            }
            return Reply.json(userInfo(call.data, user, call.data.newToken(user)));
        });
        r.add("/sup/v2/user/account", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            return user == null ? BaseEndpoints.unauthorized() : Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/sup/v2/user/userVerify", call -> call.data.userByLogin(call.param("verifyStr")) == null
                ? Reply.json(Json.obj("status", "OK"))
                : Reply.error(409, "userExists", "该手机号已注册"));
        r.add("/sup/v2/phone", AccountEndpoints::pin);
        r.add("/sup/v2/captcha", AccountEndpoints::captcha);
        r.add("/sup/v2/user/register", call -> {
            String phone = call.param("phone");
            if (call.data.userByLogin(phone) != null) {
                return Reply.error(409, "userExists", "该手机号已注册");
            }
            JsonObject pin = verifiedPin(call.data, call.param("phonePinToken"));
            if (pin == null || !Json.str(pin, "phone").equals(phone)) {
                return Reply.error(400, "invalidPin", "验证码已失效，请重新获取");
            }
            JsonObject user = call.data.newUser(phone, call.param("password"));
            return Reply.json(userInfo(call.data, user, null));
        });
        r.add("/sup/v2/user/login-open", call -> {
            String openId = openId(call);
            for (JsonObject user : call.data.users.values()) {
                if (openId.equals(Json.str(user, "openId"))) {
                    return Reply.json(userInfo(call.data, user, call.data.newToken(user)));
                }
            }
            return Reply.json(Json.obj("status", "OK", "openId", openId, "sourceCode", call.param("openSource")));
        });
        r.add("/sup/v2/user/bind-open", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            bindOpen(user, call.param("openId"), call.param("openSource"));
            return Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/sup/v2/user/reg-open", call -> {
            JsonObject user = call.data.newUser(null, null);
            bindOpen(user, call.param("openId"), call.param("openSource"));
            return Reply.json(userInfo(call.data, user, call.data.newToken(user)));
        });
        r.add("/sup/v2/account/password-reset", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            if (!Json.str(user, "password").equals(call.param("oldPassword"))) {
                return Reply.error(400, "invalidPassword", "原密码不正确");
            }
            user.addProperty("password", call.param("password"));
            return Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/sup/v2/account/password-reset-phone", call -> {
            JsonObject pin = verifiedPin(call.data, call.param("pinToken"));
            JsonObject user = pin == null ? null : call.data.userByLogin(Json.str(pin, "phone"));
            if (user == null) {
                return Reply.error(400, "invalidPin", "验证码已失效，请重新获取");
            }
            user.addProperty("password", call.param("password"));
            call.data.pins.remove(Json.str(pin, "phone"));
            return Reply.json(userInfo(call.data, user, null));
        });
        r.add("/sup/v2/user/account-update", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            for (String key : new String[]{"nickName", "realName", "sex", "birthday", "city", "industry", "profession"}) {
                if (call.param(key) != null) {
                    user.addProperty(key, call.param(key));
                }
            }
            return Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/sup/v2/user/email-add", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            user.addProperty("email", call.param("address"));
            return Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/sup/v2/user/phone-update", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            JsonObject pin = verifiedPin(call.data, call.param("pinToken"));
            if (pin == null || !Json.str(pin, "phone").equals(call.param("phone"))) {
                return Reply.error(400, "invalidPin", "请先验证新手机号");
            }
            if (call.data.userByLogin(call.param("phone")) != null) {
                return Reply.error(409, "userExists", "该手机号已注册");
            }
            user.addProperty("phone", call.param("phone"));
            return Reply.json(userInfo(call.data, user, call.param("userToken")));
        });
        r.add("/public/statis/open/user/logout", call -> {
            JsonObject user = call.data.userByToken(call.param("userToken"));
            if (user == null) {
                return BaseEndpoints.unauthorized();
            }
            call.data.removeUser(user);
            return Reply.json(Json.obj("status", "OK"));
        });
    }

    /**
     * The "content" of a channel login: the app's CryptoUtil seals {"account","password"} with
     * AES/ECB/PKCS5 under the channel's shared key and sends it in Base64. Null when it can't be read.
     */
    private static JsonObject channelContent(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("crea.web.channel".getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(content));
            return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    /** The account as UserInfo reads it. */
    static Map<String, Object> userInfo(Data data, JsonObject user, String token) {
        Map<String, Object> info = Json.obj("status", "OK", "userToken", token);
        for (Map.Entry<String, JsonElement> e : user.entrySet()) {
            if (!e.getKey().equals("password") && !e.getKey().equals("devices") && e.getValue().isJsonPrimitive()) {
                info.put(e.getKey(), e.getValue().getAsString());
            }
        }
        info.put("unionUid", Json.str(user, "userId"));
        info.put("isVerified", Json.str(user, "phone") == null ? 0 : 1);
        info.put("bindWechat", "WX".equalsIgnoreCase(Json.str(user, "sourceCode")) ? 1 : 0);
        info.put("bindMicroBlog", "WB".equalsIgnoreCase(Json.str(user, "sourceCode")) ? 1 : 0);
        info.put("isCommunityBank", "0");
        return info;
    }

    /** send_phone_pin (GET: type, action, phone) and verify_phone_pin (POST: pinId, pinCode). */
    private static Reply pin(Call call) {
        Data data = call.data;
        if ("POST".equals(call.method)) {
            for (JsonObject pin : data.pins.values()) {
                if (Json.str(pin, "pinId").equals(call.param("pinId"))) {
                    if (!Json.str(pin, "pinCode").equals(call.param("pinCode"))) {
                        return Reply.error(400, "invalidPin", "验证码错误");
                    }
                    String token = data.nextId() + Long.toHexString(RANDOM.nextLong());
                    pin.addProperty("pinToken", token);
                    return Reply.json(Json.obj("pinToken", token));
                }
            }
            return Reply.error(400, "invalidPin", "验证码已失效，请重新获取");
        }
        String phone = call.param("phone", "");
        String action = call.param("action", "");
        if (!phone.matches("1[3-9]\\d{9}")) {
            return Reply.error(400, "invalidPhone", "请输入正确的手机号码");
        }
        // "verify" also checks a new phone before the profile moves to it; a reset needs the account.
        if ("pwdreset".equals(action) && data.userByLogin(phone) == null) {
            return Reply.error(400, "userNotFound", "该手机号未注册");
        }
        JsonObject last = data.pins.get(phone);
        int count = last == null ? 0 : (int) Json.num(last, "count");
        if (count >= 5) {
            return Reply.error(429, "rateLimitExceeded", "发短信过于频繁，请24小时后再尝试");
        }
        if (count > 0) {
            if (data.captchaCredits == 0) {
                String state = data.nextId() + Long.toHexString(RANDOM.nextLong());
                data.captchas.put(state, String.format("%04d", RANDOM.nextInt(10000)));
                return Reply.error(403, "botDetected", "请先完成图形验证", Json.obj("captchaState", state));
            }
            data.captchaCredits--;
        }
        JsonObject pin = new JsonObject();
        pin.addProperty("pinId", data.nextId());
        pin.addProperty("pinCode", String.format("%06d", RANDOM.nextInt(1000000)));
        pin.addProperty("phone", phone);
        pin.addProperty("action", action);
        pin.addProperty("count", count + 1);
        data.pins.put(phone, pin);
        return Reply.json(Json.obj("pinId", Json.str(pin, "pinId")));
    }

    private static JsonObject verifiedPin(Data data, String pinToken) {
        for (JsonObject pin : data.pins.values()) {
            if (pinToken != null && pinToken.equals(Json.str(pin, "pinToken"))) {
                return pin;
            }
        }
        return null;
    }

    /** get_pic_code (GET captchaState: the picture) and post_pic_code (POST captchaState, captcha). */
    private static Reply captcha(Call call) throws Exception {
        String answer = call.data.captchas.get(call.param("captchaState", ""));
        if ("POST".equals(call.method)) {
            if (answer == null || !answer.equalsIgnoreCase(call.param("captcha", "").trim())) {
                return Reply.error(403, "invalidCaptcha", "验证码不正确");
            }
            call.data.captchas.remove(call.param("captchaState"));
            call.data.captchaCredits++;
            return Reply.json(Json.obj("status", "OK"));
        }
        if (answer == null) {
            return Reply.error(404, "notFound", "验证码已过期");
        }
        return new Reply(200, "image/png", digits(answer));
    }

    /** The digits drawn with a 3x5 pixel font, five pixels to a font pixel, dark on light. */
    private static byte[] digits(String text) throws Exception {
        String[] font = {"111101101101111", "010110010010111", "111001111100111", "111001111001111", "101101111001001",
                "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
        int scale = 5;
        BufferedImage image = new BufferedImage((text.length() * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int i = 0; i < text.length(); i++) {
            String glyph = font[text.charAt(i) - '0'];
            for (int p = 0; p < 15; p++) {
                if (glyph.charAt(p) == '1') {
                    int x0 = (1 + i * 4 + p % 3) * scale;
                    int y0 = (1 + p / 3) * scale;
                    for (int dx = 0; dx < scale; dx++) {
                        for (int dy = 0; dy < scale; dy++) {
                            image.setRGB(x0 + dx, y0 + dy, 0x203040);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String openId(Call call) {
        String code = call.param("accessCode", call.param("authorizeCode", ""));
        return call.param("openSource", "WX").toUpperCase() + Integer.toHexString(code.hashCode());
    }

    private static void bindOpen(JsonObject user, String openId, String source) {
        user.addProperty("openId", openId);
        user.addProperty("sourceCode", source);
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }
}
