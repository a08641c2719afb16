/*
 * Backend stand-in: accounts, SMS codes, teams and memberships, profile, payment codes, notices,
 * carousel, version check and the registration agreement. Written from the app's callers
 * There is no SMS gateway: a code is random, kept here and written to the log.
 */
package backend;

import backend.Server.Reply;
import backend.Server.Req;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public final class Accounts {

    private Accounts() {
    }

    /** A sent SMS code: purpose "register", "login" or "forgot". */
    private static final class Code {
        String code;
        long expires;
    }

    static final class Notice {
        int id;
        int team_id;
        int user_id;
        String title;
        String content;
        String author;
        String release_time;
        String create_time;
    }

    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    static final String[] INDUSTRIES = {"互联网/IT", "金融", "教育培训", "医疗健康", "房地产", "建筑工程",
            "制造业", "批发零售", "餐饮酒店", "物流运输", "广告传媒", "其他"};
    private static final int[][] CAROUSEL_COLORS = {{0xFF, 0xAC, 0x5D}, {0x3A, 0xB8, 0x80}, {0x4A, 0x90, 0xE2}};

    /** key purpose + ":" + mobile. */
    private static final Map<String, Code> CODES = new HashMap<>();
    /** purpose + ":" + mobile whose code was checked and not yet used up (register, forgot). */
    private static final Map<String, Long> VERIFIED = new HashMap<>();
    static final List<Notice> NOTICES = new ArrayList<>();

    static void reset() {
        CODES.clear();
        VERIFIED.clear();
        NOTICES.clear();
    }

    /** The code last sent to mobile for purpose ("register", "login", "forgot"), or null; for tests. */
    public static String lastCode(String purpose, String mobile) {
        synchronized (Db.class) {
            Code c = CODES.get(purpose + ":" + mobile);
            return c == null ? null : c.code;
        }
    }

    static void register() {
        // ---- SMS codes, registration, login, password reset
        Server.route("index/authentication", r -> {
            String mobile = r.s("mobile").trim();
            if (!isMobile(mobile)) {
                return Reply.fail(401, "请输入正确的手机号");
            }
            if (Db.userByName(mobile) != null) {
                return Reply.fail(402, "该手机号已注册");
            }
            sendCode("register", mobile);
            return Reply.ok("验证码已发送", "");
        });
        Server.route("index/CheckRealCode", r -> {
            String mobile = r.s("mobile").trim();
            if (!checkCode("register", mobile, r.s("checkcode"))) {
                return Reply.fail(401, "验证码错误或已过期");
            }
            VERIFIED.put("register:" + mobile, now() + CODE_LIFE_MS);
            return Reply.ok("验证成功", "");
        });
        Server.route("index/createUser", r -> {
            String mobile = r.s("user").trim();
            String pwd = r.s("pwd");
            if (!isMobile(mobile)) {
                return Reply.fail(401, "请输入正确的手机号");
            }
            if (Db.userByName(mobile) != null) {
                return Reply.fail(402, "该手机号已注册");
            }
            if (!verified("register", mobile)) {
                return Reply.fail(403, "请先验证手机号");
            }
            if (pwd.isEmpty()) {
                return Reply.fail(404, "请输入密码");
            }
            if (!pwd.equals(r.s("check"))) {
                return Reply.fail(405, "两次输入的密码不一致");
            }
            VERIFIED.remove("register:" + mobile);
            Db.User u = new Db.User();
            u.id = Db.nextId();
            u.username = mobile;
            u.password = pwd;
            u.phone = mobile;
            u.create_time = Db.now();
            Db.USERS.put(u.id, u);
            return Reply.ok("注册成功", login(u));
        });
        Server.route("index/userLogin", r -> {
            Db.User u = Db.userByName(r.s("user").trim());
            // the caller reads every answer as LogInBean, whose data is an object
            if (u == null) {
                return Reply.of(401, "该手机号未注册", new LinkedHashMap<>());
            }
            if (!u.password.equals(r.s("pwd"))) {
                return Reply.of(402, "密码错误", new LinkedHashMap<>());
            }
            return Reply.ok("登录成功", login(u));
        });
        Server.route("index/getLoginCode", r -> {
            String mobile = r.s("mobile").trim();
            if (Db.userByName(mobile) == null) {
                return Reply.fail(401, "该手机号未注册");
            }
            sendCode("login", mobile);
            return Reply.ok("验证码已发送", "");
        });
        Server.route("index/UserCodeLogin", r -> {
            String mobile = r.s("mobile").trim();
            Db.User u = Db.userByName(mobile);
            if (u == null) {
                return Reply.fail(401, "该手机号未注册");
            }
            if (!checkCode("login", mobile, r.s("code"))) {
                return Reply.fail(402, "验证码错误或已过期");
            }
            return Reply.ok("登录成功", login(u));
        });
        Server.route("index/getMissCode", r -> {
            String mobile = r.s("mobile").trim();
            if (Db.userByName(mobile) == null) {
                return Reply.fail(401, "该手机号未注册");
            }
            sendCode("forgot", mobile);
            return Reply.ok("验证码已发送", "");
        });
        Server.route("index/checkMissCode", r -> {
            String mobile = r.s("mobile").trim();
            if (Db.userByName(mobile) == null) {
                return Reply.fail(401, "该手机号未注册");
            }
            if (!checkCode("forgot", mobile, r.s("checkcode"))) {
                return Reply.fail(402, "验证码错误或已过期");
            }
            VERIFIED.put("forgot:" + mobile, now() + CODE_LIFE_MS);
            return Reply.ok("验证成功", "");
        });
        Server.route("index/missPWD", r -> {
            String mobile = r.s("mobile").trim();
            Db.User u = Db.userByName(mobile);
            if (u == null) {
                return Reply.fail(401, "该手机号未注册");
            }
            if (!verified("forgot", mobile)) {
                return Reply.fail(402, "请先验证手机号");
            }
            if (r.s("pwd").isEmpty()) {
                return Reply.fail(403, "请输入密码");
            }
            if (!r.s("pwd").equals(r.s("check"))) {
                return Reply.fail(404, "两次输入的密码不一致");
            }
            VERIFIED.remove("forgot:" + mobile);
            u.password = r.s("pwd");
            return Reply.ok("密码修改成功", "");
        });

        // ---- teams
        Server.route("index/industry", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String s : INDUSTRIES) {
                list.add(row("industry", s));
            }
            return Reply.ok("获取成功", row("industry", list));
        });
        Server.route("index/createTeam", r -> {
            Db.User u = Db.user(r.i("id", 0));
            String name = r.s("teamName").trim();
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            Db.Team t = new Db.Team();
            t.id = Db.nextId();
            t.team = name;
            t.coding = newCoding();
            t.industry = r.s("industry");
            t.creator = u.id;
            Db.TEAMS.put(t.id, t);
            Db.Member m = new Db.Member();
            m.id = Db.nextId();
            m.team_id = t.id;
            m.user_id = u.id;
            m.realname = r.s("realName").trim();
            m.state = 1;
            m.is_admin = 1;
            m.create_time = Db.now();
            Db.MEMBERS.add(m);
            Map<String, Object> data = row("team_id", t.id);
            data.put("team", t.team);
            data.put("coding", t.coding);
            return Reply.ok("创建成功", data);
        });
        Server.route("index/joinTeam", r -> {
            Db.User u = Db.user(r.i("id", 0));
            String key = r.s("team").trim();
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            if (key.isEmpty()) {
                return Reply.fail(402, "请输入团队邀请码");
            }
            Db.Team t = findTeam(key);
            if (t == null) {
                return Reply.fail(403, "没有找到该团队");
            }
            Db.Member m = Db.member(t.id, u.id);
            if (m != null && m.state == 1) {
                return Reply.fail(404, "你已经是该团队成员");
            }
            if (m != null && m.state == 0) {
                return Reply.fail(405, "已申请加入该团队，请等待审核");
            }
            if (m == null) {
                m = new Db.Member();
                m.id = Db.nextId();
                m.team_id = t.id;
                m.user_id = u.id;
                Db.MEMBERS.add(m);
            }
            m.realname = r.s("realName").trim();
            m.state = 0;
            m.is_admin = 2;
            m.create_time = Db.now();
            return Reply.ok("申请成功，请等待管理员审核", "");
        });
        Server.route("index/mulExitTeam", r -> {
            int userId = r.i("user_id", 0);
            int removed = 0;
            for (String s : r.s("team_id").split(",")) {
                int teamId;
                try {
                    teamId = Integer.parseInt(s.trim());
                } catch (NumberFormatException e) {
                    continue;
                }
                Db.Member m = Db.member(teamId, userId);
                if (m == null) {
                    continue;
                }
                Db.MEMBERS.remove(m);
                removed++;
            }
            if (removed == 0) {
                return Reply.fail(401, "不是该团队成员");
            }
            return Reply.ok("删除成功", "");
        });
        Server.route("team/SysGetTeam", r -> {
            int userId = r.i("id", r.i("user_id", 0));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Db.Member m : Db.MEMBERS) {
                Db.Team t = Db.team(m.team_id);
                if (m.user_id == userId && m.state != 2 && t != null) {
                    Map<String, Object> row = row("team_id", t.id);
                    row.put("team", t.team);
                    row.put("coding", t.coding);
                    row.put("state", m.state);
                    list.add(row);
                }
            }
            return Reply.ok("获取成功", list);
        });
        Server.route("team/switchTeam", r -> {
            Db.Member m = Db.member(r.i("team_id", 0), r.i("user_id", 0));
            if (m == null || m.state != 1) {
                // the caller stores data as the role without reading recode: keep it a role
                return Reply.of(401, "你还不是该团队成员", "2");
            }
            return Reply.ok("切换成功", String.valueOf(m.is_admin));
        });
        Server.route("team/auditing", r -> {
            Db.Member m = memberById(r.i("applyID", 0));
            if (m == null) {
                return Reply.fail(401, "申请不存在");
            }
            if (!Db.isBoss(m.team_id, r.i("user_id", 0))) {
                return Reply.fail(402, "只有管理员可以审核");
            }
            if (m.state != 0) {
                return Reply.fail(403, "该申请已处理");
            }
            if ("1".equals(r.s("operation"))) {
                m.state = 1;
                m.is_admin = 2;
                return Reply.ok("已同意", "");
            }
            m.state = 2;
            return Reply.ok("已拒绝", "");
        });
        Server.route("Infomation/index", r -> {
            int teamId = r.i("teamid", r.i("team_id", 0));
            if (Db.team(teamId) == null) {
                return Reply.fail(401, "团队不存在");
            }
            int pending = 0;
            for (Db.Member m : Db.MEMBERS) {
                if (m.team_id == teamId && m.state == 0) {
                    pending++;
                }
            }
            List<Map<String, Object>> info = new ArrayList<>();
            for (Db.Member m : Db.members(teamId)) {
                Db.User u = Db.user(m.user_id);
                Map<String, Object> row = row("id", m.user_id);
                row.put("image", u == null ? "" : u.image);
                row.put("realname", Db.name(teamId, m.user_id));
                row.put("username", u == null ? "" : u.username);
                info.add(row);
            }
            Map<String, Object> data = row("apply_team", row("count", pending));
            data.put("information", info);
            return Reply.ok("获取成功", data);
        });
        Server.route("Infomation/GetApplyTeamList", r -> {
            int teamId = r.i("team_id", 0);
            Db.Team t = Db.team(teamId);
            List<Db.Member> rows = new ArrayList<>();
            for (Db.Member m : Db.MEMBERS) {
                if (m.team_id == teamId && t != null && m.user_id != t.creator) {
                    rows.add(m);
                }
            }
            Collections.reverse(rows);  // newest first
            rows.sort((a, b) -> Integer.compare(a.state == 0 ? 0 : 1, b.state == 0 ? 0 : 1));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Db.Member m : rows) {
                Map<String, Object> row = row("id", String.valueOf(m.id));
                row.put("image", Db.image(m.user_id));
                row.put("realname", Db.name(teamId, m.user_id));
                row.put("state", m.state);
                list.add(row);
            }
            return Reply.ok("获取成功", list);
        });

        // ---- profile
        Server.route("user/SysGetUserInfo", r -> {
            Db.User u = Db.user(r.i("user_id", 0));
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            Map<String, Object> data = row("realname", profileName(u));
            data.put("image", u.image);
            data.put("username", u.username);
            data.put("phone", u.phone);
            data.put("email", u.email);
            return Reply.ok("获取成功", data);
        });
        Server.route("user/SysUpdateHead", r -> {
            Db.User u = Db.user(r.i("user_id", 0));
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            String url = r.saveFile("head_img");
            if (url == null) {
                return Reply.fail(402, "请选择头像");
            }
            u.image = url;
            return Reply.ok("上传成功", row("image", url));
        });
        Server.route("user/SysUpdatePwd", r -> {
            Db.User u = Db.user(r.i("user_id", 0));
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            if (!u.password.equals(r.s("reepassword"))) {
                return Reply.fail(402, "原密码错误");
            }
            if (r.s("password").isEmpty()) {
                return Reply.fail(403, "请输入新密码");
            }
            if (!r.s("password").equals(r.s("repassword"))) {
                return Reply.fail(404, "两次输入的密码不一致");
            }
            u.password = r.s("password");
            return Reply.ok("密码修改成功", "");
        });
        Server.route("user/SysUpdateUserInfo", r -> {
            Db.User u = Db.user(r.i("user_id", 0));
            if (u == null) {
                return Reply.fail(401, "用户不存在");
            }
            String realname = r.s("realname").trim();
            if (!realname.isEmpty()) {
                u.realname = realname;
                // the name shown in the teams follows the profile
                for (Db.Member m : Db.MEMBERS) {
                    if (m.user_id == u.id) {
                        m.realname = realname;
                    }
                }
            }
            u.phone = r.s("phone").trim();
            u.email = r.s("email").trim();
            return Reply.ok("保存成功", "");
        });

        // ---- payment codes
        Server.route("team/SysGetPunchReceivables", r -> {
            Db.Team t = Db.team(r.i("team_id", 0));
            Map<String, Object> data = row("wx_pay", t == null ? "" : t.wx_pay);
            data.put("alipay", t == null ? "" : t.alipay);
            data.put("bank", t == null ? "" : t.bank);
            return t == null ? Reply.of(401, "团队不存在", data) : Reply.ok("获取成功", data);
        });
        Server.route("team/SysInPunchReceivables", r -> {
            Db.Team t = Db.team(r.i("team_id", 0));
            if (t == null) {
                return Reply.fail(401, "团队不存在");
            }
            if (!Db.isBoss(t.id, r.i("user_id", 0))) {
                return Reply.fail(402, "只有管理员可以上传收款码");
            }
            String kind = r.s("is_pay");
            if (!kind.equals("0") && !kind.equals("1") && !kind.equals("2")) {
                return Reply.fail(403, "收款方式不正确");
            }
            String url = r.saveFile("image");
            if (url == null) {
                return Reply.fail(404, "请选择图片");
            }
            if (kind.equals("0")) {
                t.wx_pay = url;
            } else if (kind.equals("1")) {
                t.alipay = url;
            } else {
                t.bank = url;
            }
            return Reply.ok("上传成功", row("image", url));
        });

        // ---- version check, carousel, agreement
        Server.route("Version/newVersion", r -> {
            String version = System.getProperty("guanli.server.version", "1");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("new_version", version);
            data.put("version_name", System.getProperty("guanli.server.version_name", "1.0"));
            data.put("apk_file_url", System.getProperty("guanli.server.apk_url", ""));
            data.put("update_log", System.getProperty("guanli.server.update_log", ""));
            data.put("target_size", System.getProperty("guanli.server.target_size", ""));
            data.put("constraint", 0);
            data.put("is_ios", 0);
            data.put("niu_index_response", "");
            return Reply.ok("获取成功", data);
        });
        Server.route("carousel/index", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = 0; i < CAROUSEL_COLORS.length; i++) {
                String name = "carousel" + (i + 1) + ".png";
                Path f = Server.dataDir.resolve("uploads").resolve(name);
                if (!Files.exists(f)) {
                    Files.createDirectories(f.getParent());
                    Files.write(f, png(750, 300, CAROUSEL_COLORS[i]));
                }
                list.add(row("image", Server.base + "uploads/" + name));
            }
            return Reply.ok("获取成功", list);
        });
        Server.route("index/agreement", r -> Reply.html(AGREEMENT));

        // ---- notices
        Server.route("Notice/SysGetNoticeList", r -> {
            int teamId = r.i("team_id", 0);
            List<Map<String, Object>> all = new ArrayList<>();
            for (int i = NOTICES.size() - 1; i >= 0; i--) {
                Notice n = NOTICES.get(i);
                if (n.team_id == teamId) {
                    all.add(notice(n));
                }
            }
            return Reply.ok("获取成功", row("result", page(all, r.i("page", 1), PAGE)));
        });
        Server.route("Notice/SysGetNoticeInfo", r -> {
            Notice n = notice(r.i("notice_id", 0));
            if (n == null) {
                Map<String, Object> empty = row("title", "");
                empty.put("content", "");
                empty.put("create_time", "");
                return Reply.of(401, "公告不存在", empty);
            }
            return Reply.ok("获取成功", notice(n));
        });
        Server.route("Notice/SysInNotice", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            if (!Db.isBoss(teamId, userId)) {
                return Reply.fail(401, "只有管理员可以发布公告");
            }
            if (r.s("title").trim().isEmpty()) {
                return Reply.fail(402, "请输入公告标题");
            }
            if (r.s("content").trim().isEmpty()) {
                return Reply.fail(403, "请输入公告内容");
            }
            Notice n = new Notice();
            n.id = Db.nextId();
            n.team_id = teamId;
            n.user_id = userId;
            n.title = r.s("title").trim();
            n.content = r.s("content");
            n.author = r.s("author").trim().isEmpty() ? Db.name(teamId, userId) : r.s("author").trim();
            n.release_time = r.s("release_time");
            n.create_time = n.release_time.isEmpty() ? Db.now() : n.release_time;
            NOTICES.add(n);
            return Reply.ok("发布成功", row("id", n.id));
        });
        Server.route("notice/delNotice", r -> {
            Notice n = notice(r.i("notice_id", 0));
            if (n == null) {
                return Reply.fail(401, "公告不存在");
            }
            NOTICES.remove(n);
            return Reply.ok("删除成功", "");
        });
    }

    // ---------------------------------------------------------------- helpers

    private static long now() {
        return Db.clock.get().getTime();
    }

    private static boolean isMobile(String s) {
        return s.matches("1\\d{10}");
    }

    private static void sendCode(String purpose, String mobile) {
        Code c = new Code();
        c.code = String.format("%06d", RANDOM.nextInt(1000000));
        c.expires = now() + CODE_LIFE_MS;
        CODES.put(purpose + ":" + mobile, c);
        Server.log("SMS to " + mobile + " (" + purpose + "): 验证码 " + c.code);
    }

    /** True when code matches the live code of mobile for purpose; a matching code is used up. */
    private static boolean checkCode(String purpose, String mobile, String code) {
        Code c = CODES.get(purpose + ":" + mobile);
        if (c == null || c.expires < now() || !c.code.equals(code.trim())) {
            return false;
        }
        CODES.remove(purpose + ":" + mobile);
        return true;
    }

    private static boolean verified(String purpose, String mobile) {
        Long until = VERIFIED.get(purpose + ":" + mobile);
        return until != null && until >= now();
    }

    private static Map<String, Object> login(Db.User u) {
        Map<String, Object> data = row("id", String.valueOf(u.id));
        data.put("username", u.username);
        data.put("email", u.email);
        return data;
    }

    private static String newCoding() {
        while (true) {
            String c = String.format("%06d", 100000 + RANDOM.nextInt(900000));
            boolean used = false;
            for (Db.Team t : Db.TEAMS.values()) {
                used |= t.coding.equals(c);
            }
            if (!used) {
                return c;
            }
        }
    }

    /** By invite code, else by name, else by id. */
    private static Db.Team findTeam(String key) {
        for (Db.Team t : Db.TEAMS.values()) {
            if (t.coding.equalsIgnoreCase(key)) {
                return t;
            }
        }
        for (Db.Team t : Db.TEAMS.values()) {
            if (t.team.equals(key)) {
                return t;
            }
        }
        try {
            return Db.team(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Db.Member memberById(int id) {
        for (Db.Member m : Db.MEMBERS) {
            if (m.id == id) {
                return m;
            }
        }
        return null;
    }

    /** The profile's name; else the latest name given on joining a team; else the phone. */
    private static String profileName(Db.User u) {
        if (!u.realname.isEmpty()) {
            return u.realname;
        }
        for (int i = Db.MEMBERS.size() - 1; i >= 0; i--) {
            Db.Member m = Db.MEMBERS.get(i);
            if (m.user_id == u.id && !m.realname.isEmpty()) {
                return m.realname;
            }
        }
        return u.username;
    }

    private static Notice notice(int id) {
        for (Notice n : NOTICES) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    private static Map<String, Object> notice(Notice n) {
        Map<String, Object> row = row("id", n.id);
        row.put("title", n.title);
        row.put("content", n.content);
        row.put("author", n.author);
        row.put("create_time", n.create_time);
        return row;
    }

    static Map<String, Object> row(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** Page (1-based; 0 or less counts as 1) of size n. */
    static <T> List<T> page(List<T> all, int page, int n) {
        int from = (Math.max(page, 1) - 1) * n;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    /** A plain PNG: a horizontal gradient from the colour to white, drawn here (no fetched art). */
    static byte[] png(int w, int h, int[] rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);  // filter: none
            for (int x = 0; x < w; x++) {
                double f = 0.55 * x / w + (y > h * 3 / 4 ? 0.2 : 0);
                for (int c = 0; c < 3; c++) {
                    raw.write((int) (rgb[c] + (255 - rgb[c]) * f));
                }
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        int32(ihdr, w);
        int32(ihdr, h);
        ihdr.write(new byte[]{8, 2, 0, 0, 0});  // 8-bit RGB
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        int32(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        int32(out, (int) crc.getValue());
    }

    private static void int32(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    private static final String AGREEMENT = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>用户协议</title>"
            + "<style>body{font-family:sans-serif;padding:12px;line-height:1.6;color:#333}h1{font-size:20px;"
            + "text-align:center}h2{font-size:16px;margin-top:18px}</style></head><body>"
            + "<h1>用户协议</h1>"
            + "<p>欢迎使用本应用。注册前请仔细阅读本协议；完成注册即表示你已阅读并同意本协议的全部内容。</p>"
            + "<h2>一、账号</h2><p>你以本人手机号注册账号，并对账号下的一切操作负责。请妥善保管密码，"
            + "不要把账号借给他人使用。</p>"
            + "<h2>二、团队与数据</h2><p>你在团队中提交的考勤、日报、客户、收款等信息对该团队的管理员可见，"
            + "管理员可以审核、统计和导出这些信息。</p>"
            + "<h2>三、个人信息</h2><p>我们只为提供本应用的功能而使用你的手机号、姓名、邮箱、位置和上传的图片，"
            + "不会向团队以外的第三方出售或提供。</p>"
            + "<h2>四、使用规范</h2><p>请勿上传违法、侵权或与工作无关的内容，请勿伪造考勤位置或数据。</p>"
            + "<h2>五、协议变更</h2><p>协议如有变更，将在应用内公布；变更后继续使用即视为接受新的协议。</p>"
            + "</body></html>";
}
