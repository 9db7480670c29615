// Part of the backend stand-in (see BackendServer): the endpoints, each computing its answer from the state and the request.
package backend;

import static backend.BackendServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class Api {
    interface Handler {
        Object handle(Req r);
    }

    private Api() {
    }

    static final String[] ACT_STATUS = {"", "召集中", "进行中", "即将开始", "已结束"};

    static void register(Map<String, Handler> m) {
        // ---------------------------------------------------------------- (1) the five tabs and launch
        m.put("home/ad", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject b : db.all("banners", "space", r.pi("spaceId", 1))) out.add(o("picture", s(b, "picture"), "link", s(b, "link")));
            return out;
        });
        m.put("store/list", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            String q = r.p("search_str");
            for (JsonObject st : db.table("stores")) {
                if (r.p("is_recommend").equals("1") && i(st, "is_recommend") != 1) continue;
                if (r.pi("type_id", 0) != 0 && i(st, "type_id") != r.pi("type_id", 0)) continue;
                if (!q.isEmpty() && !(s(st, "name") + s(st, "desc")).contains(q)) continue;
                out.add(storeItem(st));
            }
            return page(out, r);
        });
        m.put("store/type_list", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("store_types")) out.add(e.getAsJsonObject());
            return out;
        });
        m.put("home/new_activity", r -> {
            JsonObject u = r.userOrNull();
            List<JsonObject> out = new ArrayList<JsonObject>();
            List<JsonObject> acts = new ArrayList<JsonObject>(db.table("activities"));
            acts.sort(Comparator.comparingLong((JsonObject a) -> l(a, "t_enroll_start")).reversed());
            for (JsonObject a : acts) if (showStatus(a) != 4 && out.size() < 3) out.add(activityItem(a, u));
            return out;
        });
        m.put("home/home_supp", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("supply_types")) {
                JsonObject t = e.getAsJsonObject();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : publicSupplies()) if (i(p, "type") == i(t, "supp_type") && list.size() < 4) list.add(supplyEntity(p));
                out.add(o("supp_type", i(t, "supp_type"), "title", s(t, "title"), "list", list));
            }
            return out;
        });
        m.put("home/check_update", r -> {
            JsonObject up = db.seed.getAsJsonObject("update");
            String mine = r.version == null || r.version.isEmpty() ? "1.0.0" : r.version;
            return o("need_update", compareVersions(s(up, "version"), mine) > 0, "version", s(up, "version"),
                    "release_at", s(up, "release_at"), "desc", s(up, "desc"), "force_update", up.get("force_update").getAsBoolean(),
                    "download_url", s(up, "download_url"));
        });
        m.put("platform/car_activity", r -> {
            JsonObject u = r.userOrNull();
            JsonObject info = null;
            for (JsonObject a : db.table("activities")) {
                if (i(a, "featured") == 1 || info == null && showStatus(a) != 4) {
                    JsonObject it = activityItem(a, u);
                    it.remove("tip");
                    it.remove("service_sn");
                    info = it;
                }
                if (i(a, "featured") == 1) break;
            }
            List<JsonObject> types = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("activity_types")) {
                JsonObject t = e.getAsJsonObject();
                types.add(o("name", s(t, "name"), "type_id", i(t, "type_id"), "list", activitiesOfType(i(t, "type_id"), u)));
            }
            return o("info", info, "typeList", types);
        });
        m.put("platform/type_car_activity", r -> activitiesOfType(r.pi("type_id", 0), r.userOrNull()));
        m.put("platform/last_car_activity", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : db.table("activities")) if (showStatus(a) == 4) out.add(previousItem(a));
            return page(out, r);
        });
        m.put("supply/supply_home", r -> {
            List<JsonObject> pub = publicSupplies();
            List<JsonObject> byHeat = new ArrayList<JsonObject>(pub);
            byHeat.sort(Comparator.comparingInt((JsonObject p) -> i(p, "heat")).reversed());
            List<JsonObject> lun = new ArrayList<JsonObject>();
            for (JsonObject p : byHeat) if (lun.size() < 3) lun.add(supplyItem(p));
            List<JsonObject> labels = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("supply_labels")) {
                JsonObject lb = e.getAsJsonObject();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : pub) if (s(p, "label_type").equals(s(lb, "label_type")) && list.size() < 4) list.add(supplyItem(p));
                labels.add(o("label_type", s(lb, "label_type"), "title", s(lb, "title"), "list", list));
            }
            List<JsonObject> supp = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("supply_types")) {
                JsonObject t = e.getAsJsonObject();
                List<JsonObject> list = new ArrayList<JsonObject>();
                for (JsonObject p : pub) if (i(p, "type") == i(t, "supp_type") && list.size() < 6) list.add(supplyEntity(p));
                supp.add(o("supp_type", i(t, "supp_type"), "title", s(t, "title"), "list", list));
            }
            return o("label_list", labels, "lun_list", lun, "supp_list", supp);
        });
        m.put("supply/supply_list", r -> {
            int type = r.pi("type", 0);
            String label = r.has("label_type") ? r.p("label_type") : "";
            String kw = r.p("key_word");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject p : publicSupplies()) {
                if (type != 0 && i(p, "type") != type) continue;
                if (!label.isEmpty() && !label.equals("0") && !s(p, "label_type").equals(label)) continue;
                if (!kw.isEmpty() && !(s(p, "title") + s(p, "memo")).contains(kw)) continue;
                out.add(supplyEntity(p));
            }
            return page(out, r);
        });
        m.put("user/main", r -> o("user_info", userInfo(r.user(), r.token)));

        // ---------------------------------------------------------------- (2) accounts
        m.put("captcha/index", r -> {
            String client = UUID.randomUUID().toString().replace("-", "");
            String code = digits(4);
            db.captchas.put(client, code);
            db.lastCaptcha = code;
            System.out.println("[backend] captcha " + client + ": " + code);
            return o("client", client, "captcha", base + "/captcha/" + client + ".png");
        });
        m.put("captcha/validate", r -> {
            String code = db.captchas.remove(r.p("client"));
            if (code == null) throw fail("图形验证码已失效，请刷新");
            if (!code.equalsIgnoreCase(r.p("code"))) throw fail("图形验证码错误");
            return true;
        });
        m.put("message/verification", r -> {
            String mobile = mobile(r.p("mobile"));
            int scene = r.pi("scene", 1);
            JsonObject u = db.first("users", "mobile", mobile);
            if ((scene == 2 || scene == 3) && u == null) throw fail("该手机号未注册");
            String code = digits(6);
            db.sms.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis() + i(db.seed, "sms_expire_minutes") * 60000L)});
            System.out.println("[backend] SMS to " + mobile + " (scene " + scene + "): " + code);
            r.msg = "验证码已发送";
            return true;
        });
        m.put("message/validate", r -> {
            String mobile = mobile(r.p("mobile"));
            checkSms(mobile, r.p("code"), false);
            String sign = token();
            db.signs.put(sign, mobile);
            return o("valid_sign", sign);
        });
        m.put("user/register", r -> {
            String mobile = mobile(r.p("mobile"));
            if (!mobile.equals(db.signs.get(r.p("valid_sign")))) throw fail("验证信息已失效，请重新获取验证码");
            checkSms(mobile, r.p("code"), false);
            if (db.first("users", "mobile", mobile) != null) throw fail("该手机号已注册");
            String pwd = r.p("password");
            if (pwd.length() < 6) throw fail("密码长度不能少于6位");
            JsonObject ref = null;
            if (r.has("referrer")) {
                ref = db.first("users", "mobile", r.p("referrer"));
                if (ref == null) throw fail("推荐人不存在");
            }
            String openId = r.p("open_id");
            if (!openId.isEmpty() && !openId.equals("null") && db.first("users", "wx_openid", openId) != null) throw fail("该微信已绑定其他账号");
            db.sms.remove(mobile);
            db.signs.remove(r.p("valid_sign"));
            JsonObject u = db.add("users", o("mobile", mobile, "password", pwd, "pay_pass", "", "nickname", "车友" + mobile.substring(7),
                    "avatar", "", "bg_pic", "", "intro", "", "sex", r.pi("sex", 0), "birthday", "", "marry_status", 0,
                    "residence_province", "", "residence_city", "", "residence_district", "", "level", 0, "medal", 0,
                    "user_money", "0.00", "gas_count", 0, "real_name", "", "id_card", "", "card_status", 0, "car_type_id", "",
                    "wx_openid", openId.equals("null") ? "" : openId, "wx_nickname", openId.isEmpty() || openId.equals("null") ? "" : wxNick(openId),
                    "referrer_id", ref == null ? 0 : i(ref, "id"), "created_at", now(),
                    "sex_secret", 0, "birthday_secret", 0, "marry_secret", 0, "address_secret", 0));
            if (ref != null) inviteReward(ref, u);
            message(u, "欢迎加入名车联", db.seed.getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
            r.msg = "注册成功";
            return o("token", login(u));
        });
        m.put("user/login_pass", r -> {
            String name = r.need("mobile", "请输入用户名或者手机号");
            JsonObject u = db.first("users", "mobile", name);
            if (u == null) u = db.first("users", "nickname", name);
            if (u == null || !s(u, "password").equals(r.p("password"))) throw fail("账号或密码错误");
            r.msg = "登录成功";
            return o("token", login(u));
        });
        m.put("user/login_code", r -> {
            String mobile = mobile(r.p("mobile"));
            checkSms(mobile, r.p("code"), true);
            JsonObject u = db.first("users", "mobile", mobile);
            if (u == null) throw fail("该手机号未注册");
            r.msg = "登录成功";
            return o("token", login(u));
        });
        m.put("user/third_login", r -> {
            if (!"wx".equals(r.p("source"))) throw fail("不支持的登录方式");
            String openId = wxOpenId(r.need("code", "微信授权失败"));
            JsonObject u = db.first("users", "wx_openid", openId);
            if (u == null) return o("is_new", 1, "open_id", openId, "token", "");
            return o("is_new", 0, "open_id", openId, "token", login(u));
        });
        m.put("user/find_pass", r -> {
            String mobile = mobile(r.p("mobile"));
            if (!mobile.equals(db.signs.get(r.p("valid_sign")))) throw fail("验证信息已失效，请重新获取验证码");
            checkSms(mobile, r.p("code"), true);
            JsonObject u = db.first("users", "mobile", mobile);
            if (u == null) throw fail("该手机号未注册");
            if (r.p("password").length() < 6) throw fail("密码长度不能少于6位");
            u.addProperty("password", r.p("password"));
            db.signs.remove(r.p("valid_sign"));
            r.msg = "密码设置成功";
            return true;
        });
        m.put("user/third_bind", r -> {
            JsonObject u = r.user();
            if (r.pi("type", 0) == 2) {
                if (s(u, "wx_openid").isEmpty()) throw fail("尚未绑定微信");
                u.addProperty("wx_openid", "");
                u.addProperty("wx_nickname", "");
                r.msg = "解绑成功";
                return o("nickname", "");
            }
            String openId = wxOpenId(r.need("code", "微信授权失败"));
            JsonObject other = db.first("users", "wx_openid", openId);
            if (other != null && other != u) throw fail("该微信已绑定其他账号");
            u.addProperty("wx_openid", openId);
            u.addProperty("wx_nickname", wxNick(openId));
            task(u, "bind_wx", "绑定微信");
            r.msg = "绑定成功";
            return o("nickname", s(u, "wx_nickname"));
        });
        m.put("user/change_mobile", r -> {
            JsonObject u = r.user();
            String mobile = mobile(r.p("mobile"));
            if (mobile.equals(s(u, "mobile"))) throw fail("手机号码未改变");
            checkSms(mobile, r.p("code"), true);
            if (db.first("users", "mobile", mobile) != null) throw fail("该手机号已被注册");
            u.addProperty("mobile", mobile);
            r.msg = "修改成功";
            return true;
        });
        m.put("user/set_pay_password", r -> {
            JsonObject u = r.user();
            String p1 = r.need("new_password", "请输入密码"), p2 = r.need("new_password_two", "请再次输入密码");
            if (!p1.equals(p2)) throw fail("两次输入密码不一致");
            if (!p1.matches("\\d{6}")) throw fail("支付密码须为6位数字");
            boolean first = s(u, "pay_pass").isEmpty();
            u.addProperty("pay_pass", p1);
            if (first) task(u, "pay_pass", "设置支付密码");
            r.msg = first ? "支付密码设置成功" : "支付密码修改成功";
            // The app parses data as a String and fails on null: the pay-password state, "1" (set).
            return "1";
        });
        m.put("user/auth_bind", r -> {
            JsonObject u = r.user();
            String name = r.need("real_name", "请输入您的姓名"), card = r.need("id_card", "请输入您的身份证").toUpperCase();
            if (!card.matches("\\d{17}[\\dX]")) throw fail("身份证号码格式不正确");
            for (JsonObject o2 : db.all("users", "id_card", card)) if (o2 != u) throw fail("该身份证已被认证");
            u.addProperty("real_name", name);
            u.addProperty("id_card", card);
            if (r.has("id_card_front")) u.addProperty("id_card_front", r.p("id_card_front"));
            if (r.has("id_card_back")) u.addProperty("id_card_back", r.p("id_card_back"));
            u.addProperty("card_status", 1);
            u.addProperty("card_updated", now());
            task(u, "auth", "实名认证");
            r.msg = "认证成功";
            return true;
        });
        m.put("user/card_info", r -> {
            JsonObject u = r.user();
            if (i(u, "card_status") == 0) return new JsonObject();
            return o("id", s(u, "id"), "user_id", s(u, "id"), "real_name", s(u, "real_name"), "id_card", s(u, "id_card"),
                    "id_card_front", s(u, "id_card_front"), "id_card_back", s(u, "id_card_back"), "status", i(u, "card_status"),
                    "remark", "", "reason", "", "updated_at", s(u, "card_updated"), "created_at", s(u, "card_updated"));
        });
        m.put("platform/car_type_list", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("car_types")) {
                JsonObject letter = e.getAsJsonObject();
                List<JsonObject> brands = new ArrayList<JsonObject>();
                for (JsonElement be : letter.getAsJsonArray("brands")) {
                    JsonObject b = be.getAsJsonObject();
                    List<JsonObject> models = new ArrayList<JsonObject>();
                    for (JsonElement me : b.getAsJsonArray("models")) models.add(o("id", s(me.getAsJsonObject(), "id"), "parent_id", s(b, "id"), "name", s(me.getAsJsonObject(), "name")));
                    brands.add(o("car_name", s(b, "car_name"), "id", s(b, "id"), "parent_id", "0", "list", models));
                }
                out.add(o("first_letter", s(letter, "first_letter"), "list", brands));
            }
            return out;
        });
        m.put("user/car_auth_bind", r -> {
            JsonObject u = r.user();
            String photo = r.need("travel_card_front", "请选择行驶证正本");
            String model = r.need("car_type_id", "请选择认证车型");
            if (carModelName(model).isEmpty()) throw fail("车型不存在");
            u.addProperty("car_type_id", model);
            u.addProperty("travel_card_front", photo);
            if (r.has("drive_card_front")) u.addProperty("drive_card_front", r.p("drive_card_front"));
            r.msg = "认证成功";
            return true;
        });
        m.put("user/car_auth_info", r -> {
            JsonObject u = r.user();
            if (s(u, "car_type_id").isEmpty()) return null;
            return o("id", s(u, "car_type_id"), "name", carModelName(s(u, "car_type_id")),
                    "travel_card_front", s(u, "travel_card_front"), "drive_card_front", s(u, "drive_card_front"));
        });
        m.put("user/update_user_info", r -> {
            JsonObject u = r.user();
            String nick = r.p("nickname");
            if (!nick.isEmpty()) {
                JsonObject other = db.first("users", "nickname", nick);
                if (other != null && other != u) throw fail("该昵称已被使用");
                u.addProperty("nickname", nick);
            }
            u.addProperty("intro", r.p("intro"));
            for (String k : new String[]{"sex", "marry_status"}) if (r.has(k)) u.addProperty(k, r.pi(k, 0));
            if (r.has("birthday")) u.addProperty("birthday", r.p("birthday"));
            for (String k : new String[]{"avatar", "bg_pic", "residence_province", "residence_city", "residence_district"}) if (r.has(k)) u.addProperty(k, r.p(k));
            for (String k : new String[]{"sex_secret", "birthday_secret", "marry_secret", "address_secret"}) {
                if (r.has(k)) u.addProperty(k, i(u, "level") > 0 ? r.pi(k, 0) : 0);
            }
            r.msg = "保存成功";
            return true;
        });
        m.put("user/other_user_info", r -> {
            JsonObject u = db.byId("users", r.need("user_id", "用户不存在"));
            if (u == null) throw fail("用户不存在");
            String model = carModelName(s(u, "car_type_id"));
            return o("user_info", o("address", i(u, "address_secret") == 1 ? "保密" : address(u), "avatar", s(u, "avatar"), "bg_pic", s(u, "bg_pic"),
                    "birthday", i(u, "birthday_secret") == 1 ? "保密" : s(u, "birthday"), "car_auth", !model.isEmpty(), "car_auth_name", model,
                    "intro", s(u, "intro"), "level", i(u, "level"),
                    "marry_status", i(u, "marry_secret") == 1 ? "保密" : new String[]{"保密", "未婚", "已婚"}[Math.min(2, i(u, "marry_status"))],
                    "medal", i(u, "medal"), "nickname", s(u, "nickname"),
                    "sex", i(u, "sex_secret") == 1 ? "保密" : new String[]{"保密", "男", "女"}[Math.min(2, i(u, "sex"))], "user_id", s(u, "id")));
        });
        m.put("user/logout", r -> {
            r.user();
            db.tokens.remove(r.token);
            r.msg = "退出成功";
            return true;
        });

        // ---------------------------------------------------------------- (3) the rest
        m.put("user/user_money_list", r -> {
            JsonObject u = r.user();
            int nav = r.pi("nav", 0);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("moneylog", "user_id", i(u, "id")))) {
                int sign = dec(x, "user_money").signum();
                if (nav == 1 && sign < 0 || nav == 2 && sign > 0) continue;
                out.add(o("gas_num", 0, "created_date", s(x, "created_at").substring(0, 10), "act_type", s(x, "act_type"),
                        "created_at", s(x, "created_at"), "memo", s(x, "memo"), "user_money", (sign > 0 ? "+" : "") + s(x, "user_money")));
            }
            return page(out, r);
        });
        m.put("user/task_list", r -> {
            JsonObject u = r.user();
            if (r.p("click").equals("1") && !today().equals(s(u, "share_date"))) {
                u.addProperty("share_date", today());
                addGas(u, taskNum("share"), "分享奖励", "2");
            }
            boolean signed = today().equals(s(u, "last_sign_date"));
            return o("bank", taskRow("bank", !db.all("cards", "user_id", i(u, "id")).isEmpty()),
                    "auth", taskRow("auth", i(u, "card_status") == 1),
                    "reception", taskRow("reception", signed),
                    "share", taskRow("share", today().equals(s(u, "share_date"))),
                    "pay_pass", taskRow("pay_pass", !s(u, "pay_pass").isEmpty()),
                    "bind_wx", taskRow("bind_wx", !s(u, "wx_openid").isEmpty()));
        });
        m.put("user/car_activity_price_info", r -> {
            r.user();
            JsonObject a = activity(r.p("c_id"));
            int[] left = seatsLeft(a, 0);
            return o("adult_price", s(a, "adult_price"), "adult_total", left[0], "can_child", i(a, "can_child"),
                    "child_limit", s(a, "child_limit"), "child_price", s(a, "child_price"), "child_total", left[1]);
        });
        m.put("user/share_other", r -> {
            JsonObject u = r.user();
            JsonObject sh = db.seed.getAsJsonObject("share");
            int type = r.pi("type", 1);
            String id = r.p("act_id");
            String title = s(sh, "title"), content = s(sh, "content"), image = s(sh, "image"), url;
            if (type == 2) {
                JsonObject st = store(id);
                title = s(st, "name");
                content = s(st, "desc");
                image = s(st, "avatar");
                url = base + "/web/share/store.html?id=" + id;
            } else if (type == 3) {
                JsonObject g = db.byId("goods", id);
                if (g == null) throw fail("商品不存在");
                title = s(g, "goods_name");
                content = s(g, "describe");
                image = g.getAsJsonArray("images").get(0).getAsString();
                url = base + "/web/share/goods.html?id=" + id;
            } else if (type == 4) {
                JsonObject a = activity(id);
                title = s(a, "name");
                content = s(a, "discover");
                image = a.getAsJsonArray("pic").get(0).getAsString();
                url = base + "/web/share/activity.html?id=" + id;
            } else {
                url = base + "/web/share/invite.html?referrer=" + s(u, "mobile");
            }
            return o("title", title, "content", content, "image", image, "url", url);
        });
        m.put("reception", r -> {
            JsonObject u = r.user();
            int streak = streak(u);
            boolean signed = today().equals(s(u, "last_sign_date"));
            JsonArray rewards = db.seed.getAsJsonArray("sign_rewards");
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (int d = 1; d <= rewards.size(); d++) {
                list.add(o("days", d, "gift", rewards.get(d - 1).getAsInt() + "张油票", "is_reception", d <= streak ? 1 : 0, "num", rewards.get(d - 1).getAsInt()));
            }
            return o("is_reception", signed ? 1 : 0, "list", list);
        });
        m.put("user/doReception", r -> {
            JsonObject u = r.user();
            if (today().equals(s(u, "last_sign_date"))) throw fail("今日已签到");
            JsonArray rewards = db.seed.getAsJsonArray("sign_rewards");
            int day = streak(u) % rewards.size() + 1;
            int num = rewards.get(day - 1).getAsInt();
            u.addProperty("sign_days", day);
            u.addProperty("last_sign_date", today());
            addGas(u, num, "第" + day + "天签到", "1");
            r.msg = "签到成功，获得" + num + "张油票";
            return new JsonArray(); // an empty data: the app reads null data as a failed answer
        });
        m.put("user/gas_record", r -> {
            JsonObject u = r.user();
            int act = r.pi("act_type", 0);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("gaslog", "user_id", i(u, "id")))) {
                int n = i(x, "gas_num");
                if (act == 4 && n < 0 || act == 5 && n > 0) continue;
                out.add(o("gas_num", n, "created_date", s(x, "created_at"), "act_type", s(x, "act_type"), "created_at", s(x, "created_at"),
                        "memo", s(x, "memo"), "user_money", ""));
            }
            return page(out, r);
        });
        m.put("user/information_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> mine = newestFirst(db.all("messages", "user_id", i(u, "id")));
            mine.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "top")));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : mine) {
                out.add(o("content", s(x, "content").replaceAll("<[^>]*>", ""), "id", s(x, "id"), "is_read", i(x, "is_read"),
                        "msg_time", s(x, "created_at"), "title", s(x, "title")));
            }
            return page(out, r);
        });
        m.put("user/information_detail", r -> {
            JsonObject x = ownMessage(r);
            x.addProperty("is_read", 1);
            return o("content", s(x, "content"), "created_at", s(x, "created_at"), "id", s(x, "id"), "info_type", "1", "is_read", "1", "title", s(x, "title"));
        });
        m.put("user/information_handle", r -> {
            JsonObject x = ownMessage(r);
            int h = r.pi("handle", 0);
            if (h == 1) x.addProperty("top", i(x, "top") == 1 ? 0 : 1);
            else if (h == 2) db.table("messages").remove(x);
            else if (h == 3) x.addProperty("is_read", 1);
            else throw fail("不支持的操作");
            r.msg = "操作成功";
            return true;
        });
        m.put("user/invite_statics", r -> {
            JsonObject u = r.user();
            JsonObject ref = db.byId("users", i(u, "referrer_id"));
            int gas = 0;
            for (JsonObject x : db.all("gaslog", "user_id", i(u, "id"))) if ("3".equals(s(x, "act_type"))) gas += i(x, "gas_num");
            return o("total", String.valueOf(db.all("users", "referrer_id", i(u, "id")).size()), "totalGas", String.valueOf(gas),
                    "is_bind", ref != null, "inviteInfo", ref == null ? null : o("mobile", s(ref, "mobile"), "nickname", s(ref, "nickname")));
        });
        m.put("user/invite_user", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("users", "referrer_id", i(u, "id")))) {
                if (r.has("date") && !inMonth(s(x, "created_at"), r.p("date"))) continue;
                JsonObject log = null;
                for (JsonObject g : db.all("gaslog", "from_user_id", i(x, "id"))) if (i(g, "user_id") == i(u, "id")) log = g;
                out.add(o("id", s(x, "id"), "nickname", s(x, "nickname"), "avatar", s(x, "avatar"), "created_at", s(x, "created_at"),
                        "account_log", log == null ? null : o("id", s(log, "id"), "from_user_id", s(x, "id"), "gas_num", s(log, "gas_num"))));
            }
            return o("count", String.valueOf(out.size()), "list", page(out, r));
        });
        m.put("user/my_team_statics", r -> {
            JsonObject u = r.user();
            BigDecimal monthOrders = BigDecimal.ZERO, monthReturns = BigDecimal.ZERO, allReturns = BigDecimal.ZERO;
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("returns", "user_id", i(u, "id")))) {
                allReturns = allReturns.add(dec(x, "user_money"));
                if (r.has("date") && !inMonth(s(x, "created_at"), r.p("date"))) continue;
                monthOrders = monthOrders.add(dec(x, "order_amount"));
                monthReturns = monthReturns.add(dec(x, "user_money"));
                JsonObject from = db.byId("users", i(x, "from_user_id"));
                out.add(o("created_at", s(x, "created_at"), "from_user_id", s(x, "from_user_id"), "id", s(x, "id"),
                        "order_amount", s(x, "order_amount"), "user_money", s(x, "user_money"),
                        "return_money_user", o("avatar", s(from, "avatar"), "id", s(from, "id"), "nickname", s(from, "nickname"), "user_id", s(from, "id"))));
            }
            return o("currentAmount", money(monthReturns), "orderAmount", money(monthOrders), "returnAmount", money(allReturns), "list", page(out, r));
        });
        m.put("user/my_activity", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject e : db.all("enrolls", "user_id", i(u, "id"))) {
                JsonObject a = db.byId("activities", i(e, "activity_id"));
                if (a == null || i(e, "paid") != 1 || showStatus(a) == 4) continue;
                JsonObject it = activityItem(a, u);
                it.addProperty("tip", showStatus(a) == 2 ? "已参会" : "待参会");
                out.add(it);
            }
            return out;
        });
        m.put("user/last_my_activity", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject e : db.all("enrolls", "user_id", i(u, "id"))) {
                JsonObject a = db.byId("activities", i(e, "activity_id"));
                if (a != null && i(e, "paid") == 1 && showStatus(a) == 4) out.add(previousItem(a));
            }
            return page(out, r);
        });
        m.put("club/add_car_club", r -> {
            JsonObject u = r.user();
            if (s(u, "car_type_id").isEmpty()) throw fail("请先完成车型认证");
            String title = r.need("title", "请输入车友会名称"), name = r.need("name", "请输入车友会会长名称");
            String address = r.need("address", "请选择车友会地理信息"), people = r.need("people", "请输入规模数量");
            String memo = r.need("memo", "请输入车友会简介"), qr = r.need("qr_code", "请选择入群二维码");
            String cover = r.need("cover", "请选择头像"), band = r.need("band_id", "请选择车型");
            JsonObject club = r.has("club_id") ? owned("clubs", r.p("club_id"), u, "车友会不存在") : null;
            if (club == null && db.first("clubs", "user_id", i(u, "id")) != null) throw fail("您已申请过车友会");
            for (JsonObject c : db.all("clubs", "title", title)) if (c != club) throw fail("车友会名称已存在");
            if (club == null) {
                addGas(u, -i(db.seed, "club_gas"), "创建车友会", "5");
                club = db.add("clubs", o("user_id", i(u, "id")));
            }
            club.addProperty("title", title);
            club.addProperty("name", name);
            club.addProperty("address", address);
            club.addProperty("people", people);
            club.addProperty("memo", memo);
            club.addProperty("qr_code", qr);
            club.addProperty("cover", cover);
            club.addProperty("band_id", band);
            club.addProperty("status", 0);
            club.addProperty("verify_err", "");
            r.msg = r.has("club_id") ? "修改成功，等待审核" : "创建成功，等待审核";
            return true;
        });
        m.put("user/bind_referrer", r -> {
            JsonObject u = r.user();
            String mobile = r.need("mobile", "请输入推荐人手机号码");
            if (i(u, "referrer_id") != 0) throw fail("您已绑定推荐人");
            JsonObject ref = db.first("users", "mobile", mobile);
            if (ref == null) throw fail("推荐人不存在");
            if (ref == u) throw fail("不能绑定自己为推荐人");
            if (i(ref, "referrer_id") == i(u, "id")) throw fail("不能互相推荐");
            u.addProperty("referrer_id", i(ref, "id"));
            inviteReward(ref, u);
            r.msg = "绑定成功";
            return true;
        });
        m.put("store/info", r -> {
            JsonObject st = store(r.p("store_id"));
            JsonObject u = r.userOrNull();
            st.addProperty("access_num", String.valueOf(i(st, "access_num") + 1));
            BigDecimal lon = dec(r.p("lon")), lat = dec(r.p("lat"));
            JsonObject walk = null;
            if (lon != null && lat != null && lon.signum() != 0 && lat.signum() != 0) {
                double km = distanceKm(lat.doubleValue(), lon.doubleValue(), dec(st, "lat").doubleValue(), dec(st, "lng").doubleValue());
                // metres and seconds at 5 km/h, as the store screens read them
                walk = o("distance", String.valueOf(Math.round(km * 1000)), "duration", String.valueOf(Math.max(60, Math.round(km / 5 * 3600))));
            }
            JsonObject lv = level(u == null ? 0 : i(u, "level"));
            List<JsonObject> goods = goodsOf(i(st, "id"));
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonObject g : goods) if (list.size() < 4) list.add(goodsItem(g));
            return o("tips", s(st, "tips"), "send_gas", s(st, "send_gas"), "sales", i(st, "sales"), "walk", walk,
                    "userInfo", o("level", i(lv, "level"), "level_name", s(lv, "level_name"), "user_money", u == null ? "0.00" : s(u, "user_money"),
                            "bill_discount", dec(lv, "bill_discount")),
                    "extra", o("light", st.get("light"), "name", s(st, "name"), "avatar", s(st, "avatar"), "avg_price", s(st, "avg_price"),
                            "desc", s(st, "desc"), "business_status", i(st, "business_status"), "business_category", i(st, "business_category"),
                            "busy_start", s(st, "busy_start"), "busy_end", s(st, "busy_end"), "busy_type", i(st, "busy_type"), "pic", s(st, "pic"),
                            "pics", st.get("pics"), "address", s(st, "address"), "phone", s(st, "phone"), "lat", s(st, "lat"), "lng", s(st, "lng"),
                            "complete_business", s(st, "complete_business")),
                    "extraSet", o("equipment", s(st, "equipment")), "id", i(st, "id"), "goods", o("list", list, "count", goods.size()));
        });
        m.put("store/goods_list", r -> {
            store(r.p("store_id"));
            String q = r.p("search"), sort = r.p("sort");
            List<JsonObject> goods = new ArrayList<JsonObject>();
            for (JsonObject g : goodsOf(r.pi("store_id", 0))) if (q.isEmpty() || s(g, "goods_name").contains(q)) goods.add(g);
            Comparator<JsonObject> c = null;
            if (sort.startsWith("sales")) c = Comparator.comparingInt(g -> i(g, "sales"));
            if (sort.startsWith("price")) c = Comparator.comparing(g -> dec(g, "price"));
            if (c != null) goods.sort(sort.endsWith("desc") ? c.reversed() : c);
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject g : page(goods, r)) out.add(goodsItem(g));
            return o("list", out, "count", goods.size());
        });
        m.put("store/goods_detail", r -> {
            JsonObject g = goods(r.p("goods_id"));
            JsonObject specGroup = null;
            List<JsonObject> prices = new ArrayList<JsonObject>(), names = new ArrayList<JsonObject>();
            for (JsonElement e : g.getAsJsonArray("specs")) {
                JsonObject sp = e.getAsJsonObject();
                names.add(o("id", s(sp, "id"), "name", s(sp, "specs")));
                prices.add(o("specs", s(sp, "specs"), "price", s(sp, "price"), "cost_price", s(sp, "cost_price"), "stock", i(sp, "stock"),
                        "stock_warning", "10", "show_str", s(sp, "specs") + "（库存" + i(sp, "stock") + "）", "id", s(sp, "id")));
            }
            if (!names.isEmpty()) specGroup = o("id", s(g, "id") + "0", "spec_name", s(g, "spec_name"), "list", names);
            List<JsonObject> specList = new ArrayList<JsonObject>();
            if (specGroup != null) specList.add(specGroup);
            JsonObject st = db.byId("stores", i(g, "store_id"));
            return o("id", i(g, "id"), "goods_name", s(g, "goods_name"), "describe", s(g, "describe"), "is_free_shipping", s(g, "is_free_shipping"),
                    "spec_list", specList, "goods_spec_price_list", prices, "images", g.get("images"), "photo", g.get("photo"),
                    "price", s(g, "price"), "market_price", s(g, "market_price"), "postage", s(g, "postage"), "ship_money", s(g, "postage"),
                    "sales", s(g, "sales"), "stock", stock(g, ""),
                    "store_info", o("id", i(st, "id"), "tips", s(st, "tips"), "send_gas", s(st, "send_gas"), "sales", i(st, "sales"),
                            "extra", o("name", s(st, "name"), "avatar", s(st, "avatar"), "desc", s(st, "desc"), "address", s(st, "address"),
                                    "phone", s(st, "phone"), "pic", s(st, "pic"), "pics", st.get("pics"), "avg_price", s(st, "avg_price"))));
        });
        m.put("order/order_confirm", r -> {
            JsonObject u = r.user();
            JsonObject g = db.byId("goods", r.p("goods_id"));
            int qty = Math.max(1, r.pi("qty", 1));
            JsonObject addr = defaultAddress(u);
            JsonObject ua = addr == null ? null : o("id", s(addr, "id"), "contact", s(addr, "contact"), "mobile", s(addr, "mobile"), "address", fullAddress(addr));
            if (g == null || stock(g, r.p("spec_id")) < qty) return o("userAddress", ua, "goodsInfo", null, "storeInfo", null);
            JsonObject sp = spec(g, r.p("spec_id"));
            BigDecimal price = sp == null ? dec(g, "price") : dec(sp, "price");
            JsonObject st = db.byId("stores", i(g, "store_id"));
            return o("userAddress", ua,
                    "goodsInfo", o("id", s(g, "id"), "goods_name", s(g, "goods_name"), "photo", g.get("images"), "spec_info", sp == null ? "默认" : s(sp, "specs"),
                            "store_id", s(g, "store_id"), "qty", String.valueOf(qty), "price", money(price),
                            "cost_price", sp == null ? s(g, "market_price") : s(sp, "cost_price"), "postage", postage(g),
                            "total_price", money(price.multiply(new BigDecimal(qty))), "postage_template", "", "is_free_shipping", s(g, "is_free_shipping")),
                    "storeInfo", o("name", s(st, "name"), "avatar", s(st, "avatar"), "complete_business", s(st, "complete_business")));
        });
        m.put("order/create_gas_order", r -> {
            JsonObject u = r.user();
            JsonObject pkg = null;
            for (JsonElement e : db.seed.getAsJsonArray("gas_goods")) if (s(e.getAsJsonObject(), "id").equals(r.p("goods_id"))) pkg = e.getAsJsonObject();
            if (pkg == null) throw fail("请选择充值金额");
            JsonObject ord = newOrder(u, "gas_order", 3, s(pkg, "gas_num") + "张油票", dec(pkg, "price"));
            ord.addProperty("gas_num", i(pkg, "gas_num"));
            return commonOrder(ord);
        });
        m.put("order/create_goods_order", r -> {
            JsonObject u = r.user();
            JsonObject g = goods(r.p("goods_id"));
            int num = r.pi("goods_num", 0);
            if (num < 1) throw fail("请选择购买数量");
            JsonObject addr = owned("addresses", r.p("address_id"), u, "请选择地址");
            String specId = r.p("spec_id");
            JsonObject sp = spec(g, specId);
            if (g.getAsJsonArray("specs").size() > 0 && sp == null) throw fail("请选择商品规格");
            if (stock(g, specId) < num) throw fail("库存不足");
            BigDecimal price = sp == null ? dec(g, "price") : dec(sp, "price");
            BigDecimal goodsTotal = price.multiply(new BigDecimal(num)), fee = new BigDecimal(postage(g));
            JsonObject ord = newOrder(u, "goods_order", 1, s(g, "goods_name"), goodsTotal.add(fee));
            ord.addProperty("total_price", money(goodsTotal));
            ord.addProperty("delivery_fee", money(fee));
            ord.addProperty("store_id", i(g, "store_id"));
            ord.addProperty("note", r.p("note"));
            ord.add("address", o("contact", s(addr, "contact"), "mobile", s(addr, "mobile"), "address", fullAddress(addr)));
            JsonArray items = new JsonArray();
            items.add(o("goods_id", i(g, "id"), "spec_id", sp == null ? "" : s(sp, "id"), "specs", sp == null ? "默认" : s(sp, "specs"),
                    "num", num, "price", money(price), "img", g.getAsJsonArray("images").get(0).getAsString(), "title", s(g, "goods_name")));
            ord.add("goods", items);
            takeStock(g, specId, -num);
            return commonOrder(ord);
        });
        m.put("trade/check_is_pay", r -> commonOrder(order(r)));
        m.put("order/create_store_order", r -> {
            JsonObject u = r.user();
            JsonObject st = store(r.p("store_id"));
            BigDecimal amount = dec(r.p("money"));
            if (amount == null || amount.signum() <= 0 || amount.scale() > 2) throw fail("请输入正确的金额");
            JsonObject lv = level(i(u, "level"));
            BigDecimal pay = amount.multiply(dec(lv, "bill_discount")).setScale(2, RoundingMode.HALF_UP);
            JsonObject ord = newOrder(u, "store_order", 1, "到店买单", pay);
            ord.addProperty("store_id", i(st, "id"));
            ord.addProperty("total_price", money(amount));
            ord.addProperty("total_discount", money(amount.subtract(pay)));
            ord.addProperty("level", i(lv, "level"));
            ord.addProperty("level_name", s(lv, "level_name"));
            ord.addProperty("level_discount", dec(lv, "bill_discount").multiply(BigDecimal.TEN).setScale(1, RoundingMode.HALF_UP).toPlainString());
            JsonArray items = new JsonArray();
            items.add(o("goods_id", 0, "spec_id", "", "specs", "", "num", 1, "price", money(amount), "img", s(st, "avatar"), "title", "到店买单"));
            ord.add("goods", items);
            return commonOrder(ord);
        });
        m.put("trade/to_pay", r -> {
            JsonObject u = r.user();
            JsonObject ord = order(r);
            if (i(ord, "is_pay") == 1) throw fail("订单已支付");
            if (i(ord, "status") == 10) throw fail("订单已关闭");
            BigDecimal amount = dec(ord, "pay_price"), used = BigDecimal.ZERO;
            if (r.pi("balance_flag", 0) == 1) {
                if (s(u, "pay_pass").isEmpty()) throw new ApiError(110001, "请先设置支付密码");
                if (!s(u, "pay_pass").equals(r.p("pay_password"))) throw fail("支付密码错误");
                used = dec(u, "user_money").min(amount);
            }
            ord.addProperty("balance_part", money(used));
            ord.addProperty("channel", used.compareTo(amount) >= 0 ? "余额支付" : r.p("pay_type").equals("alipay_app") ? "支付宝支付" : "微信支付");
            ord.addProperty("pay_type", r.p("pay_type").equals("alipay_app") && !s(ord, "trade_type").equals("supply_order") ? 2 : 1);
            if (used.compareTo(amount) >= 0) {
                if (!s(ord, "trade_type").equals("supply_order")) ord.addProperty("pay_type", 3);
                finishPay(ord, true);
                r.msg = "支付成功";
                return o("need_pay", 0, "response", new JsonObject());
            }
            String rest = money(amount.subtract(used));
            String prepay = "wx" + digits(16);
            ord.addProperty("prepay_id", prepay);
            if (r.p("pay_type").equals("alipay_app")) {
                // This Alipay order string carries a random token as its sign, not an RSA2
                // signature over the parameters, which the Alipay app payment requires before it
                // accepts an order.
                return o("need_pay", 1, "response", o("ali_response", "app_id=2021000000000000&biz_content=" + o("out_trade_no", s(ord, "order_sn"), "total_amount", rest)
                        + "&method=alipay.trade.app.pay&charset=utf-8&sign_type=RSA2&timestamp=" + now().replace(' ', '+') + "&version=1.0&sign=" + token()));
            }
            // The prepayid is made up locally rather than obtained from WeChat Pay's unified
            // order, and the sign is a random token, not one computed over these fields, so the
            // WeChat Pay SDK cannot complete a real payment with them.
            return o("need_pay", 1, "response", o("ali_response", "", "content", "名车联-" + s(ord, "title"), "noncestr", token(), "partnerid", "1600000000",
                    "prepayid", prepay, "sign", token().toUpperCase(), "timestamp", String.valueOf(System.currentTimeMillis() / 1000)));
        });
        m.put("trade/show_pay", r -> {
            JsonObject u = r.user();
            JsonObject ord = order(r);
            expire(ord);
            if (i(ord, "status") == 10) throw fail("订单已关闭");
            int num = 0;
            for (JsonElement e : ord.getAsJsonArray("goods")) num += i(e.getAsJsonObject(), "num");
            return o("available_pay_type", Arrays.asList("weixin_app", "alipay_app"), "goods_info", o("goods_name", s(ord, "title"), "goods_num", Math.max(1, num)),
                    "order_info", o("order_amount", s(ord, "pay_price"), "order_sn", s(ord, "order_sn")), "trade_type", s(ord, "trade_type"),
                    "virtual_money", o("gas_num", i(u, "gas_count"), "is_balance", 1, "is_gas", 0, "user_money", s(u, "user_money")));
        });
        m.put("goods/gas_goods", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("gas_goods")) out.add(e.getAsJsonObject());
            return out;
        });
        m.put("platform/sys_bank_list", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("banks")) out.add(e.getAsJsonObject());
            return page(out, r);
        });
        m.put("order/create_support_order", r -> {
            JsonObject u = r.user();
            BigDecimal amount = dec(r.p("money"));
            if (amount == null || amount.signum() <= 0 || amount.scale() > 2) throw fail("请输入正确的捐助金额");
            JsonObject ord = newOrder(u, "support_order", 5, "赞助名车联", amount);
            ord.addProperty("note", r.p("memo"));
            return commonOrder(ord);
        });
        m.put("platform/medal_list", r -> {
            List<JsonObject> medals = new ArrayList<JsonObject>(), tips = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("medals")) medals.add(e.getAsJsonObject());
            for (JsonObject u : db.table("users")) {
                if (i(u, "medal") == 0) continue;
                JsonObject md = medals.get(Math.min(medals.size(), i(u, "medal")) - 1);
                tips.add(o("medal", o("id", s(md, "id"), "name", s(md, "name")), "medal_val", i(u, "medal"),
                        "user", o("id", s(u, "id"), "nickname", s(u, "nickname")), "user_id", s(u, "id")));
            }
            return o("medalList", medals, "tipList", tips);
        });
        m.put("upload/signUrlPut", r -> {
            r.user();
            List<JsonObject> urls = new ArrayList<JsonObject>();
            String prefix = r.p("prefix").isEmpty() ? "file" : r.p("prefix").replaceAll("[^A-Za-z0-9_]", "");
            for (JsonElement e : arr(r.p("extend"))) {
                String ext = e.getAsString().toLowerCase().replaceAll("[^a-z0-9]", "");
                if (ext.isEmpty()) ext = "bin";
                String name = prefix + "_" + UUID.randomUUID().toString().replace("-", "").substring(0, 16) + "." + ext;
                String sig = token();
                db.uploadSigs.put(name, sig);
                urls.add(o("url", base + "/files/" + name + "?sig=" + sig, "headers", o("content_type", contentType(name))));
            }
            if (urls.isEmpty()) throw fail("没有要上传的文件");
            return o("expire", fmt(System.currentTimeMillis() + 1800000L), "sign_url", urls);
        });
        m.put("supply/comment_list", r -> {
            JsonObject p = supply(r.p("sup_id"), r.userOrNull());
            List<JsonObject> top = new ArrayList<JsonObject>();
            for (JsonObject c : newestFirst(db.all("comments", "supply_id", i(p, "id")))) {
                if (!"0".equals(s(c, "from_id"))) continue;
                List<JsonObject> sons = new ArrayList<JsonObject>();
                for (JsonObject x : newestFirst(db.all("comments", "from_id", s(c, "id")))) sons.add(commentView(x));
                JsonObject v = commentView(c);
                v.add("son_list", j(sons));
                top.add(v);
            }
            return page(top, r);
        });
        m.put("supply/add_comment", r -> {
            JsonObject u = r.user();
            JsonObject p = supply(r.p("supply_id"), u);
            if (i(p, "status_type") != 1) throw fail("该供需当前不能评论");
            String memo = r.need("memo", "请输入评论意见");
            if (memo.length() > 200) throw fail("评论不能超过200字");
            String from = r.p("from_id").isEmpty() ? "0" : r.p("from_id");
            if (!from.equals("0")) {
                JsonObject target = db.byId("comments", from);
                if (target == null || i(target, "supply_id") != i(p, "id")) throw fail("回复的评论不存在");
                if (!"0".equals(s(target, "from_id"))) from = s(target, "from_id");
            }
            JsonObject c = db.add("comments", o("supply_id", i(p, "id"), "user_id", i(u, "id"), "from_id", from, "memo", memo, "add_time", now()));
            if (i(p, "user_id") != i(u, "id")) {
                JsonObject owner = db.byId("users", i(p, "user_id"));
                owner.addProperty("supply_unseen", i(owner, "supply_unseen") + 1);
            }
            r.msg = "评论成功";
            return o("comment_id", s(c, "id"), "memo", memo, "form_id", from, "add_time", s(c, "add_time"));
        });
        m.put("supply/add_supply", r -> {
            JsonObject u = r.user();
            String title = r.need("title", "请输入标题"), memo = r.need("memo", "请输入要发布的内容");
            if (memo.length() > 100) throw fail("超过字数限制，请重新输入");
            int type = r.pi("type", 0);
            if (type != 1 && type != 2) throw fail("请选择供需类型");
            JsonArray imgs = new JsonArray();
            String imgStr = r.p("img_str");
            if (imgStr.startsWith("[")) imgs = arr(imgStr);
            else for (String x : imgStr.split("&")) if (!x.trim().isEmpty()) imgs.add(x.trim());
            String video = r.p("video");
            if (imgs.size() == 0 && video.isEmpty()) throw fail("请选择图片或者视频");
            int editId = r.pi("supp_id", 0);
            JsonObject p;
            if (editId != 0) {
                p = owned("supplies", editId, u, "供需不存在");
            } else {
                p = db.add("supplies", o("user_id", i(u, "id"), "heat", 0, "add_time", now(), "kou_gas", "2", "label_type", "1",
                        "real_name", s(u, "real_name").isEmpty() ? s(u, "nickname") : s(u, "real_name"), "contact", s(u, "mobile")));
            }
            p.addProperty("title", title);
            p.addProperty("memo", memo);
            p.addProperty("type", type);
            p.add("img", imgs);
            p.addProperty("video", video);
            p.addProperty("cover_img", video.isEmpty() ? "" : imgs.size() > 0 ? imgs.get(0).getAsString() : base + "/img/cover_" + s(p, "id") + ".png");
            p.addProperty("status_type", 0);
            p.addProperty("verify_err", "");
            JsonObject pay = supplyPrice(type);
            JsonObject res = o("id", s(p, "id"), "order_goods_id", i(p, "id"), "need_pay", 0, "is_pay", 1, "trade_type", "supply_order", "order_sn", "",
                    "gas_num", String.valueOf(i(u, "gas_count")), "get_gas", 0, "inType", 5);
            if (editId != 0) {
                r.msg = "修改成功，等待审核";
                return res;
            }
            if (type == 2) {
                int gas = i(pay, "gas");
                if (gas > 0) {
                    if (i(u, "gas_count") < gas) {
                        db.table("supplies").remove(p);
                        throw fail("油票不足，请先充值");
                    }
                    addGas(u, -gas, "发布需求", "5");
                }
                JsonObject ord = newOrder(u, "supply_order", 2, title, BigDecimal.ZERO);
                ord.addProperty("supply_id", i(p, "id"));
                ord.addProperty("gas_price", gas);
                ord.addProperty("pay_type", 2);
                ord.addProperty("channel", "油票支付");
                finishPay(ord, false);
                res.addProperty("order_sn", s(ord, "order_sn"));
                res.addProperty("order_id", s(ord, "id"));
                res.addProperty("gas_num", String.valueOf(i(u, "gas_count")));
                r.msg = "发布成功，等待审核";
                return res;
            }
            BigDecimal price = dec(pay, "money");
            if (i(u, "level") == 2) price = BigDecimal.ZERO;
            else if (i(u, "level") == 1) price = price.multiply(new BigDecimal("0.8")).setScale(2, RoundingMode.HALF_UP);
            JsonObject ord = newOrder(u, "supply_order", 2, title, price);
            ord.addProperty("supply_id", i(p, "id"));
            if (price.signum() == 0) finishPay(ord, false);
            JsonObject co = commonOrder(ord);
            co.addProperty("id", s(p, "id"));
            co.addProperty("order_goods_id", i(p, "id"));
            co.addProperty("need_pay", price.signum() == 0 ? 0 : 1);
            r.msg = "提交成功";
            return co;
        });
        m.put("supply/my_supply_list", r -> {
            JsonObject u = r.user();
            u.addProperty("supply_unseen", 0);
            List<JsonObject> out = new ArrayList<JsonObject>();
            List<JsonObject> mine = newestFirst(db.all("supplies", "user_id", i(u, "id")));
            for (JsonObject p : mine) out.add(supplyEntity(p));
            return o("list", page(out, r), "supply", mine.size());
        });
        m.put("supply/my_participate_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject p : newestFirst(db.table("supplies"))) {
                if (i(p, "user_id") == i(u, "id")) continue;
                boolean joined = false;
                for (JsonObject c : db.all("comments", "supply_id", i(p, "id"))) joined |= i(c, "user_id") == i(u, "id");
                for (JsonObject x : db.all("unlocks", "supply_id", i(p, "id"))) joined |= i(x, "user_id") == i(u, "id");
                if (joined) out.add(supplyEntity(p));
            }
            return o("list", page(out, r), "supply", out.size());
        });
        m.put("supply/see_supp", r -> {
            JsonObject u = r.user();
            JsonObject p = supply(r.p("id"), u);
            if (!canSeeContact(p, u)) {
                int gas = i(p, "kou_gas");
                if (i(u, "gas_count") < gas) throw fail("油票不足，请先充值");
                addGas(u, -gas, "查看联系方式", "5");
                db.add("unlocks", o("supply_id", i(p, "id"), "user_id", i(u, "id"), "created_at", now()));
            }
            return o("real_name", s(p, "real_name"), "mobile", s(p, "contact"));
        });
        m.put("supply/clear_supply", r -> {
            JsonObject u = r.user();
            JsonObject p = owned("supplies", r.p("supply_id"), u, "供需不存在");
            if (r.pi("type", -1) == 1) {
                if (i(p, "status_type") != 1) throw fail("只有进行中的供需可以结束");
                p.addProperty("status_type", 2);
            } else if (r.pi("type", -1) == 0) {
                db.table("supplies").remove(p);
            } else {
                throw fail("不支持的操作");
            }
            r.msg = "操作成功";
            return true;
        });
        m.put("supply/supply_pay_detail", r -> {
            JsonObject u = r.user();
            List<JsonObject> list = new ArrayList<JsonObject>();
            for (JsonElement e : db.seed.getAsJsonArray("supply_pay")) {
                JsonObject x = e.getAsJsonObject();
                list.add(o("add_time", today(), "gas", s(x, "gas"), "id", i(x, "id"), "money", s(x, "money"), "rebate", s(x, "rebate"), "title", s(x, "title")));
            }
            return o("gas_num", String.valueOf(i(u, "gas_count")), "user_money", s(u, "user_money"), "level", i(u, "level"), "list", list);
        });
        m.put("supply/supply_detail", r -> {
            JsonObject u = r.userOrNull();
            JsonObject p = supply(r.p("supply_id"), u);
            boolean mine = u != null && i(p, "user_id") == i(u, "id");
            if (!mine) p.addProperty("heat", i(p, "heat") + 1);
            boolean see = canSeeContact(p, u);
            JsonObject owner = db.byId("users", i(p, "user_id"));
            int comments = db.all("comments", "supply_id", i(p, "id")).size();
            return o("status", i(p, "status_type"), "type", i(p, "type"), "id", i(p, "id"), "kou_gas", s(p, "kou_gas"), "title", s(p, "title"),
                    "add_time", s(p, "add_time"), "user_id", s(p, "user_id"), "mobile", see ? s(p, "contact") : "", "nickname", s(owner, "nickname"),
                    "heat", s(p, "heat"), "memo", s(p, "memo"), "avatar", s(owner, "avatar"), "comment_num", String.valueOf(comments),
                    "img", p.get("img"), "is_my", mine ? "1" : "0", "real_name", see ? s(p, "real_name") : "", "video", s(p, "video"),
                    "verify_err", s(p, "verify_err"), "cover_img", s(p, "cover_img"), "user_gas", u == null ? "0" : String.valueOf(i(u, "gas_count")),
                    "status_type", i(p, "status_type"), "oneself", see ? "1" : "0");
        });
        m.put("user/withdraw_rule", r -> {
            JsonObject u = r.user();
            JsonObject w = db.seed.getAsJsonObject("withdraw");
            List<JsonObject> cards = db.all("cards", "user_id", i(u, "id"));
            JsonObject info = new JsonObject();
            if (!cards.isEmpty()) {
                JsonObject c = cards.get(0);
                info = o("bank_name", s(bank(s(c, "bank_id")), "name"), "card", last4(s(c, "card")), "id", s(c, "id"), "is_default", "1");
            }
            return o("fee", s(w, "fee"), "info", info, "rule", s(w, "rule"));
        });
        m.put("user/withdraw_add", r -> {
            JsonObject u = r.user();
            JsonObject w = db.seed.getAsJsonObject("withdraw");
            JsonObject card = owned("cards", r.need("bank_id", "请选择银行卡"), u, "请选择银行卡");
            BigDecimal amount = dec(r.need("money", "请输入金额"));
            if (amount == null || amount.signum() <= 0 || amount.scale() > 2) throw fail("请输入正确的金额");
            if (amount.compareTo(dec(w, "min")) < 0) throw fail("单笔提现不低于" + s(w, "min") + "元");
            if (s(u, "pay_pass").isEmpty()) throw new ApiError(110001, "请先设置支付密码");
            if (!s(u, "pay_pass").equals(r.need("pay_pass", "请输入支付密码"))) throw fail("支付密码错误");
            if (amount.compareTo(dec(u, "user_money")) > 0) throw fail("余额不足");
            addMoney(u, amount.negate(), "提现", "5");
            BigDecimal fee = amount.multiply(dec(w, "fee_rate")).setScale(2, RoundingMode.HALF_UP);
            db.add("withdrawals", o("user_id", i(u, "id"), "card", last4(s(card, "card")), "money", money(amount), "status", 1,
                    "remark", "审核中，手续费" + money(fee) + "元", "created_at", now()));
            r.msg = "申请成功";
            return true;
        });
        m.put("userorder/cancel_order", r -> {
            JsonObject ord = myOrder(r);
            String reason = r.need("cancel_reason", "请选择取消理由");
            if (i(ord, "status") != 0 || i(ord, "is_pay") == 1) throw fail("该订单不能取消");
            closeOrder(ord, reason);
            r.msg = "取消成功";
            return true;
        });
        m.put("userorder/delete_order", r -> {
            JsonObject ord = myOrder(r);
            if (i(ord, "status") != 3 && i(ord, "status") != 10) throw fail("该订单不能删除");
            ord.addProperty("deleted", 1);
            r.msg = "删除成功";
            return true;
        });
        m.put("userorder/detail", r -> {
            JsonObject ord = myOrder(r);
            JsonObject a = ord.has("address") ? ord.getAsJsonObject("address") : new JsonObject();
            JsonObject st = db.byId("stores", i(ord, "store_id"));
            long left = Math.max(0, l(ord, "pre_pay_time") - System.currentTimeMillis() / 1000);
            return o("address", s(a, "address"), "buy_area", s(ord, "trade_type").equals("store_order") ? 3 : 1, "cancel_at", s(ord, "cancel_at"), "contract_mobile", s(a, "mobile"),
                    "contract_name", s(a, "contact"), "create_at", s(ord, "create_at"), "delivery_fee", s(ord, "delivery_fee"), "finish_at", s(ord, "finish_at"),
                    "goods", orderGoods(ord), "is_free_delivery", dec(ord, "delivery_fee").signum() == 0 ? "1" : "0", "is_pay", s(ord, "is_pay"),
                    "level", i(ord, "level"), "level_discount", s(ord, "level_discount"), "level_name", s(ord, "level_name"),
                    "order_id", s(ord, "id"), "order_sn", s(ord, "order_sn"), "paid_at", s(ord, "paid_at"), "pay_desc", payDesc(ord),
                    "pay_price", shownPrice(ord, "pay_price"), "pay_type", i(ord, "pay_type"), "pre_pay_interval", i(ord, "status") == 0 ? left : 0L,
                    "pre_pay_time", l(ord, "pre_pay_time"), "pre_pay_time_desc", i(ord, "status") == 0 ? "请在" + fmt(l(ord, "pre_pay_time") * 1000) + "前完成支付" : "",
                    "status", i(ord, "status"), "status_desc", statusDesc(ord), "store_id", st == null ? "" : s(st, "id"),
                    "store_logo", st == null ? "" : s(st, "avatar"), "store_name", st == null ? "名车联" : s(st, "name"),
                    "total_discount", s(ord, "total_discount"), "total_price", shownPrice(ord, "total_price"), "trade_account", s(ord, "prepay_id"),
                    "trade_type", s(ord, "trade_type"));
        });
        m.put("userorder/confirm_receipt", r -> {
            JsonObject ord = myOrder(r);
            if (i(ord, "status") != 2) throw fail(i(ord, "status") == 1 ? "商家尚未发货" : "该订单不能确认收货");
            ord.addProperty("status", 3);
            ord.addProperty("finish_at", now());
            r.msg = "确认收货成功";
            return true;
        });
        m.put("user/withdraw_record", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("withdrawals", "user_id", i(u, "id")))) {
                out.add(o("card", s(x, "card"), "created_date", s(x, "created_at"), "id", s(x, "id"), "money", s(x, "money"), "remark", s(x, "remark"), "status", i(x, "status")));
            }
            return page(out, r);
        });
        m.put("user/add_user_bank", r -> {
            JsonObject u = r.user();
            if (i(u, "card_status") != 1) throw fail("请先实名认证");
            JsonObject b = bank(r.need("bank_id", "请选择银行卡"));
            String name = r.need("real_name", "请输入开户人姓名"), card = r.need("card", "请输入银行卡号").replace(" ", "");
            String deposit = r.need("deposit", "请输入开户银行地址"), phone = r.need("phone", "请输入银行预留手机号");
            if (!card.matches("\\d{12,19}")) throw fail("请输入正确的银行卡号");
            if (!phone.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (!name.equals(s(u, "real_name"))) throw fail("开户人须与实名认证姓名一致");
            if (db.first("cards", "card", card) != null) throw fail("该银行卡已添加");
            db.add("cards", o("user_id", i(u, "id"), "bank_id", s(b, "id"), "card", card, "deposit", deposit, "real_name", name, "phone", phone));
            task(u, "bank", "绑定银行卡");
            r.msg = "添加成功";
            return true;
        });
        m.put("user/bank_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : db.all("cards", "user_id", i(u, "id"))) {
                out.add(o("bank", bank(s(c, "bank_id")), "bank_id", s(c, "bank_id"), "card", last4(s(c, "card")), "deposit", s(c, "deposit"), "id", s(c, "id"), "user_id", s(u, "id")));
            }
            return out;
        });
        m.put("user/delete_user_bank", r -> {
            JsonObject u = r.user();
            db.table("cards").remove(owned("cards", r.need("bank_id", "银行卡不存在"), u, "银行卡不存在"));
            r.msg = "删除成功";
            return true;
        });
        m.put("userorder/notice_delivery", r -> {
            JsonObject ord = myOrder(r);
            if (i(ord, "status") != 1) throw fail("该订单不能提醒发货");
            shipOrder(ord);
            r.msg = "提醒成功";
            return true;
        });
        m.put("userorder/show_express", r -> {
            JsonObject ord = myOrder(r);
            if (!ord.has("express_no")) throw fail("订单暂未发货");
            JsonObject a = ord.getAsJsonObject("address");
            List<JsonObject> steps = new ArrayList<JsonObject>();
            JsonArray names = db.seed.getAsJsonObject("express").getAsJsonArray("steps");
            long t0 = l(ord, "t_shipped");
            for (int k = names.size() - 1; k >= 0; k--) {
                String t = fmt(t0 + k * 3600000L);
                steps.add(o("time", t, "ftime", t, "context", names.get(k).getAsString(), "new_time_str", t.substring(11, 16), "new_time", t.substring(5, 10), "status", k == names.size() - 1 ? "派件" : "在途"));
            }
            return o("express_name", s(db.seed.getAsJsonObject("express"), "name"), "express_number", s(ord, "express_no"),
                    "contract_name", s(a, "contact"), "contract_mobile", s(a, "mobile"), "address", s(a, "address"), "express_list", steps);
        });
        m.put("userorder/activity_list", r -> otherOrders(r, "activity_order"));
        m.put("userorder/gas_list", r -> otherOrders(r, "gas_order"));
        m.put("userorder/supply_list", r -> otherOrders(r, "supply_order"));
        m.put("userorder/shop_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject ord : newestFirst(db.all("orders", "user_id", i(u, "id")))) {
                expire(ord);
                if (i(ord, "detail_type") != 1 || i(ord, "deleted") == 1) continue;
                if (r.has("status") && r.pi("status", -1) != -1 && i(ord, "status") != r.pi("status", -1)) continue;
                JsonObject st = db.byId("stores", i(ord, "store_id"));
                long left = Math.max(0, l(ord, "pre_pay_time") - System.currentTimeMillis() / 1000);
                out.add(o("order_id", s(ord, "id"), "order_sn", s(ord, "order_sn"), "total_price", s(ord, "total_price"), "delivery_fee", s(ord, "delivery_fee"),
                        "total_discount", s(ord, "total_discount"), "pay_price", s(ord, "pay_price"), "is_free_delivery", dec(ord, "delivery_fee").signum() == 0 ? 1 : 0,
                        "store_id", i(ord, "store_id"), "store_logo", s(st, "avatar"), "store_name", s(st, "name"), "buy_area", s(ord, "trade_type").equals("store_order") ? 3 : 1, "is_pay", i(ord, "is_pay"),
                        "pre_pay_time", l(ord, "pre_pay_time"), "pre_pay_interval", i(ord, "status") == 0 ? left : 0L, "trade_type", s(ord, "trade_type"),
                        "status", i(ord, "status"), "status_desc", statusDesc(ord), "pay_desc", payDesc(ord), "goods", orderGoods(ord)));
            }
            return page(out, r);
        });
        m.put("platform/support_use_log", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.table("support_uses"))) out.add(o("amount", s(x, "amount"), "content", s(x, "content"), "create_date", s(x, "create_date")));
            return page(out, r);
        });
        m.put("platform/support_rule", r -> {
            JsonObject u = r.userOrNull();
            BigDecimal total = BigDecimal.ZERO, used = BigDecimal.ZERO, mine = BigDecimal.ZERO, month = BigDecimal.ZERO;
            List<JsonObject> list = new ArrayList<JsonObject>();
            String thisMonth = today().substring(0, 7);
            for (JsonObject x : newestFirst(db.table("supports"))) {
                total = total.add(dec(x, "amount"));
                if (s(x, "created_at").startsWith(thisMonth)) month = month.add(dec(x, "amount"));
                if (u != null && i(x, "user_id") == i(u, "id")) mine = mine.add(dec(x, "amount"));
                JsonObject who = db.byId("users", i(x, "user_id"));
                if (list.size() < 20) list.add(o("amount", s(x, "amount"), "created_at", s(x, "created_at"), "user_id", s(x, "user_id"),
                        "user", o("id", s(x, "user_id"), "nickname", s(who, "nickname"))));
            }
            for (JsonObject x : db.table("support_uses")) used = used.add(dec(x, "amount"));
            return o("supportInfo", o("last_total", money(total.subtract(used)), "total", money(total), "used_total", money(used), "user_total", money(mine)),
                    "supportList", list, "supportRule", db.seed.getAsJsonObject("support_rule"));
        });
        m.put("activity/info", r -> {
            JsonObject u = r.userOrNull();
            JsonObject a = activity(r.p("activity_id"));
            a.addProperty("read_num", i(a, "read_num") + 1);
            JsonObject it = activityItem(a, u);
            return o("id", s(a, "id"), "name", s(a, "name"), "car_activity_type_id", s(a, "type_id"), "sort", "0", "address", s(a, "address"),
                    "car_type", s(a, "car_type"), "content", s(a, "content"), "lat", dec(a, "lat").doubleValue(), "lng", dec(a, "lng").doubleValue(),
                    "pic", a.get("pic"), "start_time", s(it, "start_time"), "end_time", s(it, "end_time"), "can_child", i(a, "can_child"),
                    "adult_total", s(a, "adult_total"), "child_total", s(a, "child_total"), "adult_price", s(a, "adult_price"), "child_price", s(a, "child_price"),
                    "total", String.valueOf(i(a, "adult_total") + i(a, "child_total")), "child_limit", s(a, "child_limit"),
                    "enroll_start", s(it, "enroll_start"), "enroll_end", s(it, "enroll_end"), "discover", s(a, "discover"), "status_str", s(it, "status_str"),
                    "show_status", s(it, "show_status"), "enroll_status", s(it, "enroll_status"), "read_num", s(a, "read_num"),
                    "car_activity_enroll_count", String.valueOf(enrolled(a)));
        });
        m.put("user/add_activity_user", r -> {
            JsonObject u = r.user();
            JsonObject a = activity(r.p("activity_id"));
            if (showStatus(a) != 1) throw fail(showStatus(a) == 3 && System.currentTimeMillis() < l(a, "t_enroll_start") ? "报名尚未开始" : "报名已截止");
            int adults = Math.max(0, r.pi("adult_num", 0)), kids = i(a, "can_child") == 2 ? Math.max(0, r.pi("child_num", 0)) : 0;
            if (adults + kids == 0) throw fail("请选择报名人数");
            for (JsonObject e : db.all("enrolls", "activity_id", i(a, "id"))) {
                if (i(e, "user_id") != i(u, "id")) continue;
                if (i(e, "paid") == 1) throw fail("您已报名该活动");
                JsonObject old = db.byId("orders", i(e, "order_id"));
                if (old != null && i(old, "status") == 0) closeOrder(old, "重新报名");
            }
            int[] left = seatsLeft(a, i(u, "id"));
            if (i(a, "adult_total") > 0 && adults > left[0] || i(a, "child_total") > 0 && kids > left[1]) throw fail("报名名额不足");
            BigDecimal amount = dec(a, "adult_price").multiply(new BigDecimal(adults)).add(dec(a, "child_price").multiply(new BigDecimal(kids)));
            JsonObject ord = newOrder(u, "activity_order", 4, s(a, "name"), amount);
            ord.addProperty("activity_id", i(a, "id"));
            ord.addProperty("adult_num", adults);
            ord.addProperty("child_num", kids);
            ord.addProperty("total_price", money(amount));
            db.add("enrolls", o("activity_id", i(a, "id"), "user_id", i(u, "id"), "adult_num", adults, "child_num", kids, "paid", 0, "order_id", i(ord, "id")));
            if (amount.signum() == 0) finishPay(ord, false);
            JsonObject co = commonOrder(ord);
            co.addProperty("need_pay", amount.signum() == 0 ? 0 : 1);
            return co;
        });
        m.put("club/club_list", r -> {
            JsonObject u = r.userOrNull();
            String kw = r.p("key_word");
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject c : db.all("clubs", "status", 1)) {
                if (!kw.isEmpty() && !(s(c, "title") + s(c, "address")).contains(kw)) continue;
                out.add(o("id", i(c, "id"), "title", s(c, "title"), "address", s(c, "address"), "name", s(c, "name"), "people", s(c, "people"),
                        "qr_code", s(c, "qr_code"), "cover", s(c, "cover"), "memo", s(c, "memo")));
            }
            boolean may = u != null && !s(u, "car_type_id").isEmpty() && db.first("clubs", "user_id", i(u, "id")) == null;
            return o("gas", s(db.seed, "club_gas"), "is_car_club", may ? 1 : 0, "list", page(out, r));
        });
        m.put("club/car_club_detail", r -> {
            JsonObject c = db.byId("clubs", r.p("club_id"));
            JsonObject u = r.userOrNull();
            if (c == null || i(c, "status") != 1 && (u == null || i(c, "user_id") != i(u, "id"))) throw fail("车友会不存在");
            return clubView(c, u);
        });
        m.put("club/my_car_club", r -> {
            JsonObject u = r.user();
            JsonObject c = db.first("clubs", "user_id", i(u, "id"));
            return c == null ? new JsonObject() : clubView(c, u);
        });
        m.put("club/previous_period", r -> {
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : db.all("activities", "club_id", r.p("club_id"))) if (showStatus(a) == 4) out.add(previousItem(a));
            return page(out, r);
        });
        m.put("platform/car_activity_user", r -> {
            JsonObject a = activity(r.p("activity_id"));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject e : db.all("enrolls", "activity_id", i(a, "id"))) {
                if (i(e, "paid") != 1) continue;
                JsonObject who = db.byId("users", i(e, "user_id"));
                String mob = s(who, "mobile");
                out.add(o("user_id", s(who, "id"), "user", o("id", s(who, "id"), "nickname", s(who, "nickname"),
                        "mobile", mob.length() == 11 ? mob.substring(0, 3) + "****" + mob.substring(7) : mob, "avatar", s(who, "avatar"))));
            }
            return page(out, r);
        });
        m.put("platform/search_car_activity", r -> {
            JsonObject u = r.userOrNull();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject a : db.table("activities")) if ((s(a, "name") + s(a, "discover")).contains(r.p("name"))) out.add(activityItem(a, u));
            return page(out, r);
        });
        m.put("platform/business_natural", r -> db.seed.getAsJsonObject("business_natural"));
        m.put("user/address_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> mine = db.all("addresses", "user_id", i(u, "id"));
            mine.sort(Comparator.comparingInt((JsonObject x) -> -i(x, "is_default")));
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : mine) {
                out.add(o("id", s(x, "id"), "province", s(x, "province"), "province_name", region(s(x, "province")), "city", s(x, "city"),
                        "city_name", region(s(x, "city")), "district", s(x, "district"), "district_name", region(s(x, "district")),
                        "contact", s(x, "contact"), "mobile", s(x, "mobile"), "address", s(x, "address"), "is_default", i(x, "is_default")));
            }
            return out;
        });
        m.put("user/save_address", r -> {
            JsonObject u = r.user();
            String prov = r.need("province", "请选择区域"), city = r.need("city", "请选择区域"), dist = r.need("district", "请选择区域");
            String addr = r.need("address", "请输入详细地址"), contact = r.need("contact", "请输入联系人"), mobile = r.need("mobile", "请输入联系电话");
            if (!mobile.matches("1\\d{10}|0\\d{2,3}-?\\d{7,8}")) throw fail("请输入正确的联系电话");
            JsonObject x;
            if (r.has("id")) {
                x = owned("addresses", r.p("id"), u, "地址不存在");
            } else {
                x = db.add("addresses", o("user_id", i(u, "id"), "is_default", 0));
            }
            boolean def = r.pi("is_default", 0) == 1 || db.all("addresses", "user_id", i(u, "id")).size() == 1;
            if (def) for (JsonObject y : db.all("addresses", "user_id", i(u, "id"))) y.addProperty("is_default", 0);
            x.addProperty("is_default", def ? 1 : i(x, "is_default"));
            x.addProperty("province", prov);
            x.addProperty("city", city);
            x.addProperty("district", dist);
            x.addProperty("address", addr);
            x.addProperty("contact", contact);
            x.addProperty("mobile", mobile);
            r.msg = r.has("id") ? "修改成功" : "添加成功";
            return true;
        });
        m.put("user/delete_address", r -> {
            JsonObject u = r.user();
            JsonObject x = owned("addresses", r.p("id"), u, "地址不存在");
            db.table("addresses").remove(x);
            if (i(x, "is_default") == 1) {
                List<JsonObject> rest = db.all("addresses", "user_id", i(u, "id"));
                if (!rest.isEmpty()) rest.get(0).addProperty("is_default", 1);
            }
            r.msg = "删除成功";
            return true;
        });
        m.put("order/get_ship_money", r -> {
            JsonObject u = r.user();
            JsonObject addr = owned("addresses", r.p("address_id"), u, "请选择地址");
            BigDecimal fee = BigDecimal.ZERO;
            for (JsonElement e : arr(r.p("goods_arr"))) {
                if (!e.isJsonObject()) continue;
                JsonObject g = db.byId("goods", s(e.getAsJsonObject(), "goods_id"));
                if (g != null) fee = fee.add(new BigDecimal(postage(g)));
            }
            return o("ship_money", money(fee));
        });
        m.put("violation/violation_list", r -> {
            JsonObject u = r.user();
            List<JsonObject> out = new ArrayList<JsonObject>();
            for (JsonObject x : newestFirst(db.all("cars", "user_id", i(u, "id")))) {
                out.add(o("add_time", s(x, "created_at"), "car_type", i(x, "car_type"), "classno", s(x, "classno"), "engineno", s(x, "engineno"), "hphm", s(x, "hphm"), "id", i(x, "id")));
            }
            return out;
        });
        m.put("violation/del_violation", r -> {
            JsonObject u = r.user();
            JsonObject x = owned("cars", r.p("id"), u, "车辆不存在");
            db.table("cars").remove(x);
            r.msg = "删除成功";
            return true;
        });
        m.put("violation/find_violation", r -> {
            JsonObject u = r.user();
            String hphm = r.need("hphm", "请选择车牌号码").toUpperCase();
            String engine = r.need("engineno", "请输入发动机号"), classno = r.need("classno", "请输入车架号");
            if (!hphm.matches("[\\u4e00-\\u9fa5][A-Z][A-Z0-9]{5,6}")) throw fail("车牌号码格式不正确");
            JsonObject car = null;
            for (JsonObject x : db.all("cars", "user_id", i(u, "id"))) if (s(x, "hphm").equals(hphm)) car = x;
            if (car == null) car = db.add("cars", o("user_id", i(u, "id"), "hphm", hphm, "created_at", now()));
            car.addProperty("car_type", r.pi("car_type", 1));
            car.addProperty("engineno", engine);
            car.addProperty("classno", classno);
            JsonArray records = new JsonArray();
            for (JsonElement e : db.seed.getAsJsonArray("violations")) if (s(e.getAsJsonObject(), "hphm").equals(hphm)) records = e.getAsJsonObject().getAsJsonArray("records");
            return o("hphm", hphm, "lists", records);
        });
    }

    // ------------------------------------------------------------------ pages

    static String html(String path, Map<String, String> q) {
        String title;
        String type = q.containsKey("type") ? q.get("type") : "";
        if (path.equals("/article/detail")) title = type.startsWith("privacy") ? "隐私政策" : type.startsWith("agreement") ? "用户服务协议" : "平台文章";
        else if (path.endsWith("index/meeting.html")) title = "会员申请";
        else if (path.endsWith("myminor/storeIn.html")) title = "商家入驻";
        else if (path.endsWith("member/member.html")) title = "会员中心";
        else if (path.contains("/share/")) title = "名车联分享";
        else title = "名车联";
        String body = path.equals("/article/detail") ? "<p>本" + title + "适用于名车联平台的全部服务。使用本平台即表示您已阅读并同意本" + title + "。</p>"
                : "<p>" + title + "页面</p>";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
    }

    // ------------------------------------------------------------------ users, accounts

    static String login(JsonObject u) {
        String t = token();
        db.tokens.put(t, i(u, "id"));
        return t;
    }

    static String mobile(String m) {
        if (m.isEmpty()) throw fail("请输入手机号");
        if (!m.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return m;
    }

    static void checkSms(String mobile, String code, boolean consume) {
        String[] c = db.sms.get(mobile);
        if (code.isEmpty()) throw fail("请输入验证码");
        if (c == null || Long.parseLong(c[1]) < System.currentTimeMillis()) throw fail("验证码已失效，请重新获取");
        if (!c[0].equals(code)) throw fail("验证码错误");
        if (consume) db.sms.remove(mobile);
    }

    /** The stand-in's WeChat: an authorization code names the WeChat account it stands for. */
    static String wxOpenId(String code) {
        return "o" + code;
    }

    static String wxNick(String openId) {
        return "微信用户" + (openId.length() > 4 ? openId.substring(openId.length() - 4) : openId);
    }

    static JsonObject userInfo(JsonObject u, String token) {
        String model = carModelName(s(u, "car_type_id"));
        return o("address", address(u), "address_secret", i(u, "address_secret"), "app_to_h5", "token=" + token + "&user_id=" + s(u, "id"),
                "avatar", s(u, "avatar"), "bg_pic", s(u, "bg_pic"), "birthday", s(u, "birthday"), "birthday_secret", i(u, "birthday_secret"),
                "car_auth", !model.isEmpty(), "car_auth_name", model, "gas_count", String.valueOf(i(u, "gas_count")), "intro", s(u, "intro"),
                "level", i(u, "level"), "marry_secret", i(u, "marry_secret"), "marry_status", i(u, "marry_status"), "medal", i(u, "medal"),
                "mobile", s(u, "mobile"), "nickname", s(u, "nickname"), "pay_pass_status", !s(u, "pay_pass").isEmpty(),
                "real_name_auth", i(u, "card_status"), "sex", i(u, "sex"), "sex_secret", i(u, "sex_secret"), "supply_count", i(u, "supply_unseen"),
                "third_bind_nickname", s(u, "wx_nickname"), "third_bind_status", s(u, "wx_openid").isEmpty() ? 0 : 1, "user_id", s(u, "id"),
                "user_money", money(dec(u, "user_money")));
    }

    static String address(JsonObject u) {
        String p = s(u, "residence_province");
        if (p.isEmpty()) return "";
        return region(p) + region(s(u, "residence_city")) + region(s(u, "residence_district"));
    }

    static String region(String code) {
        for (JsonElement e : db.seed.getAsJsonArray("regions")) if (s(e.getAsJsonObject(), "code").equals(code)) return s(e.getAsJsonObject(), "name");
        return code;
    }

    static String carModelName(String id) {
        if (id.isEmpty()) return "";
        for (JsonElement l : db.seed.getAsJsonArray("car_types")) {
            for (JsonElement b : l.getAsJsonObject().getAsJsonArray("brands")) {
                // The app's model list offers the brands (car_name, id), so a brand id names a car too.
                if (s(b.getAsJsonObject(), "id").equals(id)) return s(b.getAsJsonObject(), "car_name");
                for (JsonElement m : b.getAsJsonObject().getAsJsonArray("models")) if (s(m.getAsJsonObject(), "id").equals(id)) return s(m.getAsJsonObject(), "name");
            }
        }
        return "";
    }

    static JsonObject level(int lv) {
        JsonObject best = null;
        for (JsonElement e : db.seed.getAsJsonArray("member_levels")) if (i(e.getAsJsonObject(), "level") <= lv) best = e.getAsJsonObject();
        return best;
    }

    static void addGas(JsonObject u, int n, String memo, String act) {
        if (i(u, "gas_count") + n < 0) throw fail("油票不足，请先充值");
        u.addProperty("gas_count", i(u, "gas_count") + n);
        db.add("gaslog", o("user_id", i(u, "id"), "gas_num", n, "memo", memo, "act_type", act, "created_at", now()));
    }

    static void addMoney(JsonObject u, BigDecimal d, String memo, String act) {
        BigDecimal balance = dec(u, "user_money").add(d);
        if (balance.signum() < 0) throw fail("余额不足");
        u.addProperty("user_money", money(balance));
        db.add("moneylog", o("user_id", i(u, "id"), "user_money", money(d), "memo", memo, "act_type", act, "created_at", now()));
    }

    static void message(JsonObject u, String title, String content) {
        db.add("messages", o("user_id", i(u, "id"), "title", title, "content", content, "is_read", 0, "top", 0, "created_at", now()));
    }

    static void inviteReward(JsonObject ref, JsonObject invited) {
        addGas(ref, 5, "推荐" + s(invited, "nickname") + "注册", "3");
        db.table("gaslog").get(db.table("gaslog").size() - 1).addProperty("from_user_id", i(invited, "id"));
    }

    static int taskNum(String key) {
        return db.seed.getAsJsonObject("tasks").get(key).getAsInt();
    }

    static JsonObject taskRow(String key, boolean done) {
        return o("is_open", 1, "is_finish", done ? 1 : 0, "num", taskNum(key));
    }

    /** One-off task rewards: granted the first time the task is done. */
    static void task(JsonObject u, String key, String memo) {
        if (u.has("task_" + key)) return;
        u.addProperty("task_" + key, 1);
        addGas(u, taskNum(key), memo + "奖励", "4");
    }

    static int streak(JsonObject u) {
        String last = s(u, "last_sign_date");
        String yesterday = fmt(System.currentTimeMillis() - 86400000L).substring(0, 10);
        return last.equals(today()) || last.equals(yesterday) ? i(u, "sign_days") : 0;
    }

    static JsonObject ownMessage(Req r) {
        JsonObject u = r.user();
        return owned("messages", r.p("information_id"), u, "消息不存在");
    }

    static boolean inMonth(String time, String yearMonth) {
        String[] p = yearMonth.split("-");
        if (p.length < 2) return true;
        try {
            return time.startsWith(String.format("%04d-%02d", Integer.parseInt(p[0].trim()), Integer.parseInt(p[1].trim())));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    static List<JsonObject> newestFirst(List<JsonObject> l) {
        List<JsonObject> c = new ArrayList<JsonObject>(l);
        c.sort(Comparator.comparingInt((JsonObject x) -> i(x, "id")).reversed());
        return c;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int p = k < x.length ? parse(x[k]) : 0, q = k < y.length ? parse(y[k]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String v) {
        try {
            return Integer.parseInt(v.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String last4(String card) {
        return card.length() > 4 ? card.substring(card.length() - 4) : card;
    }

    static JsonObject bank(String id) {
        for (JsonElement e : db.seed.getAsJsonArray("banks")) if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        throw fail("请选择银行卡");
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ------------------------------------------------------------------ stores and goods

    static JsonObject store(String id) {
        JsonObject st = db.byId("stores", id);
        if (st == null) throw fail("商家不存在");
        return st;
    }

    static JsonObject storeItem(JsonObject st) {
        return o("store_id", i(st, "id"), "name", s(st, "name"), "avatar", s(st, "avatar"), "desc", s(st, "desc"), "img", s(st, "pic"),
                "pic", s(st, "pic"), "complete_business", s(st, "complete_business"), "user_id", s(st, "user_id"), "access_num", s(st, "access_num"));
    }

    static List<JsonObject> goodsOf(int storeId) {
        return db.all("goods", "store_id", storeId);
    }

    static JsonObject goods(String id) {
        JsonObject g = db.byId("goods", id);
        if (g == null) throw fail("商品已下架，请重新选择");
        return g;
    }

    static JsonObject goodsItem(JsonObject g) {
        return o("id", i(g, "id"), "goods_name", s(g, "goods_name"), "market_price", s(g, "market_price"), "price", s(g, "price"),
                "stock", stock(g, ""), "images", g.getAsJsonArray("images").get(0).getAsString(), "photo", g.get("images"));
    }

    static JsonObject spec(JsonObject g, String specId) {
        for (JsonElement e : g.getAsJsonArray("specs")) if (s(e.getAsJsonObject(), "id").equals(specId)) return e.getAsJsonObject();
        return null;
    }

    static int stock(JsonObject g, String specId) {
        JsonObject sp = spec(g, specId);
        return sp != null ? i(sp, "stock") : i(g, "stock");
    }

    static void takeStock(JsonObject g, String specId, int delta) {
        JsonObject sp = spec(g, specId);
        if (sp != null) sp.addProperty("stock", i(sp, "stock") + delta);
        g.addProperty("stock", i(g, "stock") + delta);
    }

    static String postage(JsonObject g) {
        return "1".equals(s(g, "is_free_shipping")) ? "0.00" : money(dec(g, "postage"));
    }

    static JsonObject defaultAddress(JsonObject u) {
        List<JsonObject> l = db.all("addresses", "user_id", i(u, "id"));
        for (JsonObject x : l) if (i(x, "is_default") == 1) return x;
        return l.isEmpty() ? null : l.get(0);
    }

    static String fullAddress(JsonObject a) {
        return region(s(a, "province")) + region(s(a, "city")) + region(s(a, "district")) + s(a, "address");
    }

    // ------------------------------------------------------------------ orders and payment

    static JsonObject newOrder(JsonObject u, String kind, int detailType, String title, BigDecimal amount) {
        String sn = "MC" + now().replaceAll("\\D", "") + (db.seq + 1);
        long now = System.currentTimeMillis();
        return db.add("orders", o("order_sn", sn, "user_id", i(u, "id"), "trade_type", kind, "detail_type", detailType, "title", title,
                "pay_price", money(amount), "total_price", money(amount), "delivery_fee", "0.00", "total_discount", "0.00", "status", 0, "is_pay", 0,
                "pay_type", 0, "create_at", fmt(now), "pre_pay_time", now / 1000 + 15 * 60, "goods", new JsonArray(), "get_gas", 0, "store_id", 0));
    }

    static JsonObject commonOrder(JsonObject ord) {
        JsonObject u = db.byId("users", i(ord, "user_id"));
        int goodsId = ord.has("supply_id") ? i(ord, "supply_id") : i(ord, "id");
        return o("order_id", s(ord, "id"), "order_sn", s(ord, "order_sn"), "cy_id", "", "trade_type", s(ord, "trade_type"),
                "id", ord.has("supply_id") ? s(ord, "supply_id") : s(ord, "id"), "gas_num", String.valueOf(i(u, "gas_count")), "descId", "",
                "inType", 0, "is_pay", i(ord, "is_pay"), "get_gas", i(ord, "get_gas"), "need_pay", i(ord, "is_pay") == 1 ? 0 : 1, "order_goods_id", goodsId);
    }

    static JsonObject order(Req r) {
        JsonObject u = r.user();
        JsonObject ord = db.first("orders", "order_sn", r.need("order_sn", "订单不存在"));
        if (ord == null || i(ord, "user_id") != i(u, "id")) throw fail("订单不存在");
        return ord;
    }

    static JsonObject myOrder(Req r) {
        JsonObject u = r.user();
        JsonObject ord = db.byId("orders", r.need("order_id", "订单不存在"));
        if (ord == null || i(ord, "user_id") != i(u, "id") || i(ord, "deleted") == 1) throw fail("订单不存在");
        expire(ord);
        return ord;
    }

    /** Completes a payment: balance part, then the order's effect (gas, enrolment, support, rebates). */
    static void finishPay(JsonObject ord, boolean withBalance) {
        if (i(ord, "is_pay") == 1) return;
        JsonObject u = db.byId("users", i(ord, "user_id"));
        BigDecimal bal = dec(ord, "balance_part");
        if (withBalance && bal.signum() > 0) addMoney(u, bal.min(dec(u, "user_money")).negate(), "支付订单" + s(ord, "order_sn"), "6");
        ord.addProperty("is_pay", 1);
        ord.addProperty("paid_at", now());
        String kind = s(ord, "trade_type");
        int gas = 0;
        if (kind.equals("goods_order")) {
            ord.addProperty("status", 1);
        } else {
            ord.addProperty("status", 3);
            ord.addProperty("finish_at", now());
        }
        if (kind.equals("goods_order") || kind.equals("store_order")) {
            gas = i(db.byId("stores", i(ord, "store_id")), "send_gas");
            JsonObject ref = db.byId("users", i(u, "referrer_id"));
            if (ref != null && dec(ord, "pay_price").signum() > 0) {
                BigDecimal back = dec(ord, "pay_price").multiply(new BigDecimal("0.05")).setScale(2, RoundingMode.HALF_UP);
                if (back.signum() > 0) {
                    addMoney(ref, back, "团队返利", "3");
                    db.add("returns", o("user_id", i(ref, "id"), "from_user_id", i(u, "id"), "order_amount", s(ord, "pay_price"), "user_money", money(back), "created_at", now()));
                }
            }
        } else if (kind.equals("gas_order")) {
            gas = i(ord, "gas_num");
        } else if (kind.equals("support_order")) {
            db.add("supports", o("user_id", i(u, "id"), "amount", s(ord, "pay_price"), "memo", s(ord, "note"), "created_at", now()));
        } else if (kind.equals("activity_order")) {
            for (JsonObject e : db.all("enrolls", "order_id", i(ord, "id"))) e.addProperty("paid", 1);
        }
        if (gas > 0) addGas(u, gas, kind.equals("gas_order") ? "油票充值" : "消费赠送油票", "4");
        ord.addProperty("get_gas", kind.equals("gas_order") ? 0 : gas);
        if (dec(ord, "pay_price").signum() > 0) message(u, "支付成功", "<p>订单" + s(ord, "order_sn") + "已支付成功，金额¥" + s(ord, "pay_price") + "。</p>");
    }

    static void shipOrder(JsonObject ord) {
        if (!"goods_order".equals(s(ord, "trade_type")) || i(ord, "status") != 1) throw fail("该订单不能发货");
        ord.addProperty("status", 2);
        ord.addProperty("express_no", "SF" + digits(12));
        ord.addProperty("t_shipped", System.currentTimeMillis());
    }

    /** Unpaid orders close when their 15 minutes pass. */
    static void expire(JsonObject ord) {
        if (i(ord, "status") == 0 && i(ord, "is_pay") == 0 && l(ord, "pre_pay_time") < System.currentTimeMillis() / 1000) closeOrder(ord, "超时未支付");
    }

    static void closeOrder(JsonObject ord, String reason) {
        ord.addProperty("status", 10);
        ord.addProperty("cancel_reason", reason);
        ord.addProperty("cancel_at", now());
        for (JsonElement e : ord.getAsJsonArray("goods")) {
            JsonObject it = e.getAsJsonObject();
            JsonObject g = db.byId("goods", i(it, "goods_id"));
            if (g != null) takeStock(g, s(it, "spec_id"), i(it, "num"));
        }
        for (JsonObject e : db.all("enrolls", "order_id", i(ord, "id"))) db.table("enrolls").remove(e);
    }

    static String statusDesc(JsonObject ord) {
        switch (i(ord, "status")) {
            case 0:
                return "待付款";
            case 1:
                return "待发货";
            case 2:
                return "待收货";
            case 3:
                return "已完成";
            default:
                return "交易关闭";
        }
    }

    static String payDesc(JsonObject ord) {
        if (i(ord, "is_pay") != 1) return i(ord, "status") == 10 ? "未支付" : "待支付";
        return s(ord, "channel").isEmpty() ? "无需支付" : s(ord, "channel");
    }

    static List<JsonObject> orderGoods(JsonObject ord) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonElement e : ord.getAsJsonArray("goods")) {
            JsonObject it = e.getAsJsonObject();
            out.add(o("good_img", s(it, "img"), "good_price", s(it, "price"), "num", s(it, "num"), "good_title", s(it, "title"), "goods_specs", s(it, "specs"),
                    "goods_spec_id", s(it, "spec_id"), "goods_id", i(it, "goods_id"), "adult_num", s(ord, "adult_num"), "adult_price", "", "child_limit", "",
                    "child_num", i(ord, "child_num"), "child_price", ""));
        }
        if (out.isEmpty() && ord.has("activity_id")) {
            JsonObject a = db.byId("activities", i(ord, "activity_id"));
            out.add(o("good_img", a.getAsJsonArray("pic").get(0).getAsString(), "good_price", s(ord, "pay_price"), "num", "1", "good_title", s(a, "name"),
                    "goods_specs", "", "goods_spec_id", "", "goods_id", i(a, "id"), "adult_num", s(ord, "adult_num"), "adult_price", s(a, "adult_price"),
                    "child_limit", s(a, "child_limit"), "child_num", i(ord, "child_num"), "child_price", s(a, "child_price")));
        }
        return out;
    }

    /** An order's price as its screens show it: a supply order paid with gas tickets is priced in tickets. */
    static String shownPrice(JsonObject ord, String key) {
        return s(ord, "trade_type").equals("supply_order") && i(ord, "pay_type") == 2 ? s(ord, "gas_price") : s(ord, key);
    }

    static List<JsonObject> otherOrders(Req r, String kind) {
        JsonObject u = r.user();
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject ord : newestFirst(db.all("orders", "user_id", i(u, "id")))) {
            expire(ord);
            if (!kind.equals(s(ord, "trade_type")) || i(ord, "deleted") == 1) continue;
            String img = "", price = shownPrice(ord, "pay_price");
            JsonObject a = ord.has("activity_id") ? db.byId("activities", i(ord, "activity_id")) : null;
            if (a != null) img = a.getAsJsonArray("pic").get(0).getAsString();
            JsonObject p = ord.has("supply_id") ? db.byId("supplies", i(ord, "supply_id")) : null;
            if (p != null && p.getAsJsonArray("img").size() > 0) img = p.getAsJsonArray("img").get(0).getAsString();
            if (kind.equals("gas_order")) img = base + "/img/gas.png";
            out.add(o("adult_num", s(ord, "adult_num"), "adult_price", a == null ? "" : s(a, "adult_price"), "child_num", i(ord, "child_num"),
                    "child_price", a == null ? "" : s(a, "child_price"), "good_img", img, "good_price", price, "good_title", s(ord, "title"),
                    "order_id", s(ord, "id"), "pay_price", price, "pay_type", i(ord, "pay_type") == 2 && kind.equals("supply_order") ? 2 : 1,
                    "status_desc", statusDesc(ord), "title", s(ord, "title"), "total_price", shownPrice(ord, "total_price")));
        }
        return page(out, r);
    }

    // ------------------------------------------------------------------ activities and clubs

    static JsonObject activity(String id) {
        JsonObject a = db.byId("activities", id);
        if (a == null) throw fail("活动不存在");
        return a;
    }

    /** 1 召集中 (enrolment open), 2 进行中, 3 即将开始, 4 已结束. */
    static int showStatus(JsonObject a) {
        long now = System.currentTimeMillis();
        if (now > l(a, "t_end")) return 4;
        if (now >= l(a, "t_start")) return 2;
        if (now >= l(a, "t_enroll_start") && now <= l(a, "t_enroll_end")) return 1;
        return 3;
    }

    static boolean enrolledBy(JsonObject a, JsonObject u) {
        if (u == null) return false;
        for (JsonObject e : db.all("enrolls", "activity_id", i(a, "id"))) if (i(e, "user_id") == i(u, "id") && i(e, "paid") == 1) return true;
        return false;
    }

    static int enrolled(JsonObject a) {
        int n = 0;
        for (JsonObject e : db.all("enrolls", "activity_id", i(a, "id"))) if (i(e, "paid") == 1) n += i(e, "adult_num") + i(e, "child_num");
        return n;
    }

    /** Places left {adults, children}, counting paid and pending sign-ups of others; 0 = unlimited. */
    static int[] seatsLeft(JsonObject a, int exceptUser) {
        int ad = 0, ch = 0;
        for (JsonObject e : db.all("enrolls", "activity_id", i(a, "id"))) {
            if (i(e, "user_id") == exceptUser && i(e, "paid") == 0) continue;
            ad += i(e, "adult_num");
            ch += i(e, "child_num");
        }
        int la = i(a, "adult_total") == 0 ? 0 : i(a, "adult_total") - ad, lc = i(a, "child_total") == 0 ? 0 : i(a, "child_total") - ch;
        if (i(a, "adult_total") > 0 && la <= 0) throw fail("报名名额已满");
        return new int[]{la, Math.max(0, lc)};
    }

    static JsonObject activityItem(JsonObject a, JsonObject u) {
        int st = showStatus(a);
        return o("activity_id", s(a, "id"), "name", s(a, "name"), "pic", a.get("pic"), "start_time", fmt(l(a, "t_start")), "end_time", fmt(l(a, "t_end")),
                "enroll_start", fmt(l(a, "t_enroll_start")), "enroll_end", fmt(l(a, "t_enroll_end")), "discover", s(a, "discover"), "read_num", s(a, "read_num"),
                "status_str", ACT_STATUS[st], "show_status", String.valueOf(st), "enroll_status", enrolledBy(a, u) ? "1" : "0", "tip", s(a, "tip"),
                "service_sn", s(a, "id"));
    }

    static List<JsonObject> activitiesOfType(int type, JsonObject u) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject a : db.all("activities", "type_id", type)) if (showStatus(a) != 4) out.add(activityItem(a, u));
        return out;
    }

    /** The row [id] of [table] when it belongs to user [u]; else the refusal [message]. */
    static JsonObject owned(String table, Object id, JsonObject u, String message) {
        JsonObject x = db.byId(table, id);
        if (x == null || i(x, "user_id") != i(u, "id")) throw fail(message);
        return x;
    }

    static JsonObject previousItem(JsonObject a) {
        return o("car_activity_enroll_count", String.valueOf(enrolled(a)), "car_activity_type_id", s(a, "type_id"), "discover", s(a, "discover"),
                "end_time", fmt(l(a, "t_end")), "id", s(a, "id"), "name", s(a, "name"), "read_num", s(a, "read_num"), "start_time", fmt(l(a, "t_start")));
    }

    static JsonObject clubView(JsonObject c, JsonObject u) {
        List<JsonObject> acts = new ArrayList<JsonObject>();
        for (JsonObject a : db.all("activities", "club_id", i(c, "id"))) if (showStatus(a) != 4) acts.add(activityItem(a, u));
        return o("id", i(c, "id"), "title", s(c, "title"), "address", s(c, "address"), "band_id", i(c, "band_id"),
                "car_type_title", carModelName(s(c, "band_id")), "cover", s(c, "cover"), "name", s(c, "name"), "people", s(c, "people"),
                "qr_code", s(c, "qr_code"), "memo", s(c, "memo"), "status", i(c, "status"), "verify_err", s(c, "verify_err"), "list", acts);
    }

    // ------------------------------------------------------------------ supply and demand

    /** Posts everyone sees: under way (1) or ended (2), newest first. */
    static List<JsonObject> publicSupplies() {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject p : newestFirst(db.table("supplies"))) if (i(p, "status_type") == 1 || i(p, "status_type") == 2) out.add(p);
        return out;
    }

    static JsonObject supply(String id, JsonObject viewer) {
        JsonObject p = db.byId("supplies", id);
        boolean mine = p != null && viewer != null && i(p, "user_id") == i(viewer, "id");
        if (p == null || !mine && i(p, "status_type") != 1 && i(p, "status_type") != 2) throw fail("该供需不存在或正在审核");
        return p;
    }

    static boolean canSeeContact(JsonObject p, JsonObject u) {
        if (u == null) return false;
        if (i(p, "user_id") == i(u, "id")) return true;
        for (JsonObject x : db.all("unlocks", "supply_id", i(p, "id"))) if (i(x, "user_id") == i(u, "id")) return true;
        return false;
    }

    static JsonObject supplyPrice(int type) {
        for (JsonElement e : db.seed.getAsJsonArray("supply_pay")) if (i(e.getAsJsonObject(), "id") == type) return e.getAsJsonObject();
        throw fail("请选择供需类型");
    }

    static JsonObject supplyItem(JsonObject p) {
        JsonObject owner = db.byId("users", i(p, "user_id"));
        return o("type", s(p, "type"), "cover_img", s(p, "cover_img"), "add_time", s(p, "add_time"), "img", p.get("img"), "id", s(p, "id"),
                "nickname", s(owner, "nickname"), "title", s(p, "title"), "heat", s(p, "heat"), "memo", s(p, "memo"), "avatar", s(owner, "avatar"),
                "user_id", s(p, "user_id"), "video", s(p, "video"));
    }

    static JsonObject supplyEntity(JsonObject p) {
        JsonObject v = supplyItem(p);
        int st = i(p, "status_type");
        v.addProperty("status", st);
        v.addProperty("status_type", st);
        v.addProperty("status_title", new String[]{"待审核", "进行中", "已结束", "审核失败"}[Math.min(3, st)]);
        v.addProperty("verify_status", st == 0 ? 0 : st == 3 ? 2 : 1);
        v.addProperty("supply_count", db.all("comments", "supply_id", i(p, "id")).size());
        return v;
    }

    static JsonObject commentView(JsonObject c) {
        JsonObject who = db.byId("users", i(c, "user_id"));
        return o("memo", s(c, "memo"), "id", s(c, "id"), "user_id", s(c, "user_id"), "add_time", s(c, "add_time"),
                "nickname", s(who, "nickname"), "avatar", s(who, "avatar"));
    }
}
