/*
 * Backend stand-in: reports (daily/weekly/monthly), customers with their maintenance records and
 * follow-ups, receivables (achievements) with their audit, the sales ranking and the commission
 * rules and ranking. Written from the app's callers.
 */
package backend;

import backend.Server.Reply;
import backend.Server.Req;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Work {

    private Work() {
    }

    static final class Report {
        int id;
        int team_id;
        int user_id;
        int type;          // 1 日报, 2 周报, 3 月报
        String status = "0";  // "0" opened, "2" draft, "1" submitted
        String period;     // the day, the week's Monday, or the month
        String complete = "";
        String uncomplete = "";
        String plan = "";
        String summary = "";
        String coordinate = "";
        String remark = "";
        List<String> images = new ArrayList<>();
        String create_time = "";  // submission time
        String time = "";         // last save
    }

    static final class Customer {
        int id;
        int team_id;
        int user_id;
        String cust_name;
        String mobile;
        String other_mobile;
        int level_id;
        String address;
        String create_time;
    }

    static final class Maintain {
        int id;
        int customer_id;
        int team_id;
        int user_id;
        String cust_name;
        String mobile;
        String other_mobile;
        int level_id;
        String address;
        String create_time;
    }

    static final class Follow {
        int id;
        int team_id;
        int user_id;
        int customer_id;
        String visit_type;
        String follow_time;
        String appment_time;
        String mark;
        String create_time;
    }

    static final class Achievement {
        int id;
        int team_id;
        int user_id;
        int customer_id;
        String cust_name;
        String pay_alway;
        BigDecimal amount;
        String pay_time;
        String submit_remarks;
        List<String> pictures = new ArrayList<>();
        String state = "2";   // "2" 未入账 (pending), "1" 已入账 (approved)
        String auditing_remarks = "";
        String create_time;
    }

    static final class Rule {
        int id;
        int team_id;
        int start_money;
        int end_money;   // 0 = no upper bound
        double percent;
        String create_time;
    }

    static final String[] LEVELS = {"重要客户", "普通客户", "潜在客户", "流失客户"};
    static final String[] FOLLOW_TYPES = {"电话", "上门拜访", "微信", "邮件", "其他"};
    private static final int PAGE = 10;
    private static final int REPORT_PAGE = 20;

    static final List<Report> REPORTS = new ArrayList<>();
    static final List<Customer> CUSTOMERS = new ArrayList<>();
    static final List<Maintain> MAINTAINS = new ArrayList<>();
    static final List<Follow> FOLLOWS = new ArrayList<>();
    static final List<Achievement> ACHIEVEMENTS = new ArrayList<>();
    static final List<Rule> RULES = new ArrayList<>();

    static void reset() {
        REPORTS.clear();
        CUSTOMERS.clear();
        MAINTAINS.clear();
        FOLLOWS.clear();
        ACHIEVEMENTS.clear();
        RULES.clear();
    }

    static void register() {
        registerReports();
        registerCustomers();
        registerAchievements();
        registerPercentage();
    }

    // ================================================================ reports

    private static void registerReports() {
        Server.route("daily/SysGetDailyId", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            int type = r.i("type", 1);
            Report d = openReport(teamId, userId, type);
            if (d == null) {
                d = newReport(teamId, userId, type);
            }
            Map<String, Object> data = row("id", d.id);
            data.put("time", d.time);
            data.put("status", d.status);
            data.put("complete", d.complete);
            data.put("uncomplete", d.uncomplete);
            data.put("plan", d.plan);
            data.put("summary", d.summary);
            data.put("coordinate", d.coordinate);
            data.put("remark", d.remark);
            return Reply.ok("获取成功", data);
        });
        Server.route("daily/SysInDaily", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            String isSubmit = r.s("is_submit");
            if (Db.member(teamId, userId) == null || Db.member(teamId, userId).state != 1) {
                return Reply.fail(401, "你还不是该团队成员");
            }
            if (!isSubmit.equals("1") && !isSubmit.equals("2")) {
                return Reply.fail(402, "参数错误");
            }
            Report d = report(r.i("daily_id", 0));
            if (d != null && (d.user_id != userId || d.team_id != teamId)) {
                d = null;
            }
            int type = r.i("type", d == null ? 1 : d.type);
            if (d != null && d.status.equals("1") && isSubmit.equals("2")) {
                d = null;  // a submitted report stays submitted; a later save is a new draft
            }
            if (d == null) {
                d = openReport(teamId, userId, type);
            }
            if (d == null) {
                d = newReport(teamId, userId, type);
            }
            d.complete = value(r, "complete", d.complete);
            d.uncomplete = value(r, "uncomplete", d.uncomplete);
            d.plan = value(r, "plan", d.plan);
            d.summary = value(r, "summary", d.summary);
            d.coordinate = value(r, "coordinate", d.coordinate);
            d.remark = value(r, "remark", d.remark);
            List<String> images = saveFiles(r, "image");
            if (!images.isEmpty()) {
                d.images = images;
            }
            d.time = Db.now();
            d.status = isSubmit;
            if (isSubmit.equals("1")) {
                d.create_time = d.time;
                return Reply.ok("提交成功", row("id", d.id));
            }
            return Reply.ok("保存成功", row("id", d.id));
        });
        Server.route("daily/SysGetDailyList", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Report d : submitted(r, teamId)) {
                if (d.user_id == userId) {
                    list.add(reportRow(d));
                }
            }
            return Reply.ok("获取成功", row("list", page(list, r.i("page", 1), REPORT_PAGE)));
        });
        Server.route("daily/SysAdminGetDaily", r -> {
            int teamId = r.i("team_id", 0);
            int use = r.i("use_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Report d : submitted(r, teamId)) {
                if (Db.allUsers(r) || d.user_id == use) {
                    list.add(reportRow(d));
                }
            }
            return Reply.ok("获取成功", row("list", page(list, r.i("page", 1), REPORT_PAGE)));
        });
        Server.route("daily/SysGetDailyInfo", r -> {
            Report d = report(r.i("daily_id", 0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", d == null ? 0 : d.id);
            data.put("type", d == null ? 0 : d.type);
            data.put("user_image", d == null ? "" : Db.image(d.user_id));
            data.put("realname", d == null ? "" : Db.name(d.team_id, d.user_id));
            data.put("create_time", d == null ? "" : d.create_time.isEmpty() ? d.time : d.create_time);
            data.put("complete", d == null ? "" : d.complete);
            data.put("uncomplete", d == null ? "" : d.uncomplete);
            data.put("plan", d == null ? "" : d.plan);
            data.put("summary", d == null ? "" : d.summary);
            data.put("coordinate", d == null ? "" : d.coordinate);
            data.put("remark", d == null ? "" : d.remark);
            data.put("image", d == null ? new ArrayList<String>() : d.images);
            return d == null ? Reply.of(401, "报告不存在", data) : Reply.ok("获取成功", data);
        });
    }

    /** The period key of a report type for the clock's now. */
    private static String period(int type) {
        Date now = Db.clock.get();
        if (type == 3) {
            return Db.format(now, "yyyy-MM");
        }
        if (type == 2) {
            Calendar c = Calendar.getInstance();
            c.setTime(now);
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;  // days since Monday
            c.add(Calendar.DAY_OF_MONTH, -back);
            return Db.format(c.getTime(), "yyyy-MM-dd");
        }
        return Db.format(now, "yyyy-MM-dd");
    }

    /** The user's unsubmitted report of this type in the current period, or null. */
    private static Report openReport(int teamId, int userId, int type) {
        String period = period(type);
        for (Report d : REPORTS) {
            if (d.team_id == teamId && d.user_id == userId && d.type == type && d.period.equals(period)
                    && !d.status.equals("1")) {
                return d;
            }
        }
        return null;
    }

    private static Report newReport(int teamId, int userId, int type) {
        Report d = new Report();
        d.id = Db.nextId();
        d.team_id = teamId;
        d.user_id = userId;
        d.type = type;
        d.period = period(type);
        REPORTS.add(d);
        return d;
    }

    private static Report report(int id) {
        for (Report d : REPORTS) {
            if (d.id == id) {
                return d;
            }
        }
        return null;
    }

    /** The team's submitted reports matching type (1..3; else all) and the date range, newest first. */
    private static List<Report> submitted(Req r, int teamId) {
        int type = r.i("type", -1);
        String start = day(r.s("start_time"));
        String end = day(r.s("end_time"));
        List<Report> out = new ArrayList<>();
        for (Report d : REPORTS) {
            String date = d.create_time.length() >= 10 ? d.create_time.substring(0, 10) : d.create_time;
            if (d.team_id == teamId && d.status.equals("1") && (type < 1 || type > 3 || d.type == type)
                    && (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                out.add(d);
            }
        }
        out.sort(Comparator.comparing((Report d) -> d.create_time).thenComparingInt(d -> d.id).reversed());
        return out;
    }

    private static Map<String, Object> reportRow(Report d) {
        Map<String, Object> row = row("id", d.id);
        row.put("type", d.type);
        row.put("realname", Db.name(d.team_id, d.user_id));
        row.put("create_time", d.create_time);
        row.put("complete", d.complete);
        row.put("remark", d.remark);
        row.put("user_image", Db.image(d.user_id));
        row.put("image", d.images);
        return row;
    }

    // ================================================================ customers

    private static void registerCustomers() {
        Server.route("customer/SysGetCustomerType", r -> Reply.ok("获取成功", idNames(LEVELS, "level_name")));
        Server.route("customer/SysInCustomer", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            if (!approved(teamId, userId)) {
                return Reply.fail(401, "你还不是该团队成员");
            }
            int level = r.i("level_id", 0);
            if (level < 0 || level > LEVELS.length) {
                return Reply.fail(403, "客户级别不存在");
            }
            Customer c = new Customer();
            c.id = Db.nextId();
            c.team_id = teamId;
            c.user_id = userId;
            c.cust_name = r.s("cust_name").trim();
            c.mobile = r.s("mobile").trim();
            c.other_mobile = r.s("other_mobile").trim();
            c.level_id = level;
            c.address = r.s("address").trim();
            c.create_time = Db.now();
            CUSTOMERS.add(c);
            return Reply.ok("添加成功", row("id", c.id));
        });
        Server.route("customer/SysGetCustomerList", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = CUSTOMERS.size() - 1; i >= 0; i--) {
                Customer c = CUSTOMERS.get(i);
                if (c.team_id == teamId && c.user_id == userId) {
                    Map<String, Object> row = row("id", c.id);
                    row.put("cust_name", c.cust_name);
                    list.add(row);
                }
            }
            return Reply.ok("获取成功", list);
        });
        Server.route("customer/SysGetCustomerMaintainList", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = CUSTOMERS.size() - 1; i >= 0; i--) {
                Customer c = CUSTOMERS.get(i);
                if (c.team_id == teamId && c.user_id == userId) {
                    list.add(customerRow(c));
                }
            }
            return Reply.ok("获取成功", page(list, r.i("page", 1), PAGE));
        });
        Server.route("customer/SysAdminGetCustomerMaintain", r -> {
            int teamId = r.i("team_id", 0);
            int use = r.i("use_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = CUSTOMERS.size() - 1; i >= 0; i--) {
                Customer c = CUSTOMERS.get(i);
                if (c.team_id == teamId && (Db.allUsers(r) || c.user_id == use)) {
                    list.add(customerRow(c));
                }
            }
            return Reply.ok("获取成功", page(list, r.i("page", 1), PAGE));
        });
        Server.route("customer/SysGetCustomerMaintainInfo", r -> {
            Customer c = customer(r.i("customer_id", 0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", c == null ? 0 : c.id);
            data.put("cust_name", c == null ? "" : c.cust_name);
            data.put("create_time", c == null ? "" : c.create_time);
            data.put("address", c == null ? "" : c.address);
            data.put("mobile", c == null ? "" : c.mobile);
            data.put("other_mobile", c == null ? "" : c.other_mobile);
            data.put("level_id", c == null ? 0 : c.level_id);
            data.put("level_name", c == null ? "" : levelName(c.level_id));
            data.put("realname", c == null ? "" : Db.name(c.team_id, c.user_id));
            List<Map<String, Object>> log = new ArrayList<>();
            for (int i = MAINTAINS.size() - 1; i >= 0 && c != null; i--) {
                Maintain m = MAINTAINS.get(i);
                if (m.customer_id == c.id) {
                    Map<String, Object> row = row("id", m.id);
                    row.put("create_time", m.create_time);
                    row.put("cust_name", m.cust_name);
                    row.put("address", m.address);
                    row.put("mobile", m.mobile);
                    row.put("level_name", levelName(m.level_id));
                    row.put("realname", Db.name(m.team_id, m.user_id));
                    log.add(row);
                }
            }
            data.put("maintainInfo", log);
            return c == null ? Reply.of(401, "客户不存在", data) : Reply.ok("获取成功", data);
        });
        Server.route("customer/SysInCustomerMaintain", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            Customer c = customer(r.i("customer_id", 0));
            if (c == null || c.team_id != teamId) {
                return Reply.fail(401, "客户不存在");
            }
            if (!approved(teamId, userId)) {
                return Reply.fail(402, "你还不是该团队成员");
            }
            int level = r.i("level_id", 0);
            if (level < 0 || level > LEVELS.length) {
                return Reply.fail(403, "客户级别不存在");
            }
            // the customer takes the changed fields; "0" / "" mean unchanged
            c.cust_name = value(r, "cust_name", c.cust_name);
            c.mobile = value(r, "mobile", c.mobile);
            c.other_mobile = value(r, "other_mobile", c.other_mobile);
            c.address = value(r, "address", c.address);
            if (level > 0) {
                c.level_id = level;
            }
            Maintain m = new Maintain();
            m.id = Db.nextId();
            m.customer_id = c.id;
            m.team_id = teamId;
            m.user_id = userId;
            m.cust_name = c.cust_name;
            m.mobile = c.mobile;
            m.other_mobile = c.other_mobile;
            m.level_id = c.level_id;
            m.address = c.address;
            m.create_time = Db.now();
            MAINTAINS.add(m);
            return Reply.ok("添加成功", row("id", m.id));
        });
        Server.route("customer/SysGetTeamUser", r -> {
            int teamId = r.i("team_id", 0);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Db.Member m : Db.members(teamId)) {
                Map<String, Object> row = row("id", m.user_id);
                row.put("realname", Db.name(teamId, m.user_id));
                list.add(row);
            }
            return Db.team(teamId) == null ? Reply.of(401, "团队不存在", list) : Reply.ok("获取成功", list);
        });
        Server.route("customer/SysGetFollowType", r -> Reply.ok("获取成功", idNames(FOLLOW_TYPES, "name")));
        Server.route("customer/SysInCustomerFollow", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            Customer c = customer(r.i("customer_id", 0));
            if (!r.s("customer_id").trim().isEmpty() && (c == null || c.team_id != teamId)) {
                return Reply.fail(402, "客户不存在");
            }
            if (!approved(teamId, userId)) {
                return Reply.fail(403, "你还不是该团队成员");
            }
            Follow f = new Follow();
            f.id = Db.nextId();
            f.team_id = teamId;
            f.user_id = userId;
            f.customer_id = c == null ? 0 : c.id;
            f.visit_type = r.s("visit_type").trim();
            f.follow_time = r.s("follow_time").trim().isEmpty() ? Db.today() : r.s("follow_time").trim();
            f.appment_time = r.s("appment_time").trim();
            f.mark = r.s("mark");
            f.create_time = Db.now();
            FOLLOWS.add(f);
            return Reply.ok("添加成功", row("id", f.id));
        });
        Server.route("customer/SysGetCustomerFollowList", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            List<Follow> rows = new ArrayList<>();
            for (Follow f : FOLLOWS) {
                if (f.team_id == teamId && f.user_id == userId) {
                    rows.add(f);
                }
            }
            return Reply.ok("获取成功", followPage(rows, r.i("page", 1)));
        });
        Server.route("customer/SysAdminGetCustomerFollow", r -> {
            int teamId = r.i("team_id", 0);
            int use = r.i("use_id", 0);
            String start = day(r.s("start_time"));
            String end = day(r.s("end_time"));
            List<Follow> rows = new ArrayList<>();
            for (Follow f : FOLLOWS) {
                String date = followDay(f);
                if (f.team_id == teamId && (Db.allUsers(r) || f.user_id == use)
                        && (start.isEmpty() || date.compareTo(start) >= 0) && (end.isEmpty() || date.compareTo(end) <= 0)) {
                    rows.add(f);
                }
            }
            return Reply.ok("获取成功", followPage(rows, r.i("page", 1)));
        });
        Server.route("customer/SysGetCustomerFollowInfo", r -> {
            Follow f = follow(r.i("follow_id", 0));
            Customer c = f == null ? null : customer(f.customer_id);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", f == null ? 0 : f.id);
            data.put("create_time", f == null ? "" : f.create_time);
            data.put("cust_name", c == null ? "" : c.cust_name);
            data.put("address", c == null ? "" : c.address);
            data.put("mobile", c == null ? "" : c.mobile);
            data.put("follow_time", f == null ? "" : f.follow_time);
            data.put("visit_type", f == null ? "" : f.visit_type);
            data.put("mark", f == null ? "" : f.mark);
            data.put("appment_time", f == null ? "" : f.appment_time);
            data.put("realname", f == null ? "" : Db.name(f.team_id, f.user_id));
            return f == null ? Reply.of(401, "跟进记录不存在", data) : Reply.ok("获取成功", data);
        });
    }

    private static Customer customer(int id) {
        for (Customer c : CUSTOMERS) {
            if (c.id == id) {
                return c;
            }
        }
        return null;
    }

    private static Follow follow(int id) {
        for (Follow f : FOLLOWS) {
            if (f.id == id) {
                return f;
            }
        }
        return null;
    }

    private static String levelName(int level) {
        return level >= 1 && level <= LEVELS.length ? LEVELS[level - 1] : "未分级";
    }

    private static Map<String, Object> customerRow(Customer c) {
        Map<String, Object> row = row("id", c.id);
        row.put("cust_name", c.cust_name);
        row.put("mobile", c.mobile);
        row.put("other_mobile", c.other_mobile);
        row.put("address", c.address);
        row.put("create_time", c.create_time);
        row.put("level_id", c.level_id);
        row.put("level_name", levelName(c.level_id));
        row.put("realname", Db.name(c.team_id, c.user_id));
        return row;
    }

    /** The day a follow-up counts for: its follow_time, else the day it was entered. */
    private static String followDay(Follow f) {
        String d = day(f.follow_time);
        return d.isEmpty() ? f.create_time.substring(0, 10) : d;
    }

    /** {day_count, month_count, page_count, list} of the rows, newest first. */
    private static Map<String, Object> followPage(List<Follow> rows, int page) {
        String today = Db.today();
        String month = today.substring(0, 7);
        int day = 0;
        int mon = 0;
        for (Follow f : rows) {
            String d = followDay(f);
            day += d.equals(today) ? 1 : 0;
            mon += d.startsWith(month) ? 1 : 0;
        }
        rows.sort(Comparator.comparing(Work::followDay).thenComparingInt(f -> f.id).reversed());
        List<Map<String, Object>> list = new ArrayList<>();
        for (Follow f : page(rows, page, PAGE)) {
            Customer c = customer(f.customer_id);
            Map<String, Object> row = row("id", f.id);
            row.put("cust_name", c == null ? "" : c.cust_name);
            row.put("mobile", c == null ? "" : c.mobile);
            row.put("create_time", f.create_time);
            row.put("follow_time", f.follow_time);
            row.put("appment_time", f.appment_time);
            row.put("visit_type", f.visit_type);
            row.put("realname", Db.name(f.team_id, f.user_id));
            list.add(row);
        }
        Map<String, Object> data = row("day_count", String.valueOf(day));
        data.put("month_count", String.valueOf(mon));
        data.put("page_count", (rows.size() + PAGE - 1) / PAGE);
        data.put("list", list);
        return data;
    }

    // ================================================================ achievements

    private static void registerAchievements() {
        Server.route("Achievement/submitAchievement", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            if (!approved(teamId, userId)) {
                return Reply.fail(401, "你还不是该团队成员");
            }
            Customer c = customer(r.i("customer_id", 0));
            if (!r.s("customer_id").trim().isEmpty() && (c == null || c.team_id != teamId)) {
                return Reply.fail(402, "客户不存在");
            }
            BigDecimal amount = money(r.s("amount"));
            if (amount == null || amount.signum() <= 0) {
                return Reply.fail(403, "请输入正确的金额");
            }
            Achievement a = new Achievement();
            a.id = Db.nextId();
            a.team_id = teamId;
            a.user_id = userId;
            a.customer_id = c == null ? 0 : c.id;
            a.cust_name = c == null ? "" : c.cust_name;
            a.pay_alway = r.s("pay_alway").isEmpty() ? "other" : r.s("pay_alway");
            a.amount = amount;
            a.pay_time = r.s("pay_time").trim().isEmpty() ? Db.today() : r.s("pay_time").trim();
            a.submit_remarks = r.s("submit_remarks");
            a.pictures = saveFiles(r, "picture");
            a.create_time = Db.now();
            ACHIEVEMENTS.add(a);
            return Reply.ok("提交成功", row("id", a.id));
        });
        Server.route("Achievement/achievementList", r -> {
            int userId = r.i("key", r.i("user_id", 0));
            int teamId = r.i("team", r.i("team_id", 0));
            boolean boss = Db.isBoss(teamId, userId);
            String state = r.s("state");
            String month = r.s("time").trim();
            List<Achievement> rows = new ArrayList<>();
            BigDecimal sum = BigDecimal.ZERO;
            for (Achievement a : ACHIEVEMENTS) {
                if (a.team_id == teamId && (boss || a.user_id == userId)
                        && (state.isEmpty() || state.equals("0") || a.state.equals(state))
                        && (month.isEmpty() || a.pay_time.startsWith(month))) {
                    rows.add(a);
                    sum = sum.add(a.amount);
                }
            }
            rows.sort(Comparator.comparing((Achievement a) -> a.pay_time).thenComparingInt(a -> a.id).reversed());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Achievement a : page(rows, r.i("page", 1), PAGE)) {
                Map<String, Object> row = row("id", a.id);
                row.put("cust_name", a.cust_name);
                row.put("pay_time", a.pay_time);
                row.put("amount", text(a.amount));
                row.put("state", a.state);
                row.put("realname", Db.name(a.team_id, a.user_id));
                list.add(row);
            }
            Map<String, Object> data = row("sum_amount", text(sum));
            data.put("list", list);
            return Reply.ok("获取成功", data);
        });
        Server.route("Achievement/showAchievement", r -> {
            Achievement a = achievement(r.i("key", 0));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", a == null ? 0 : a.id);
            data.put("cust_name", a == null ? "" : a.cust_name);
            data.put("amount", a == null ? "" : text(a.amount));
            data.put("state", a == null ? "" : a.state);
            data.put("pay_alway", a == null ? "" : a.pay_alway);
            data.put("pay_time", a == null ? "" : a.pay_time);
            data.put("submit_remarks", a == null ? "" : a.submit_remarks);
            data.put("auditing_remarks", a == null ? "" : a.auditing_remarks);
            data.put("realname", a == null ? "" : Db.name(a.team_id, a.user_id));
            data.put("picture", a == null ? new ArrayList<String>() : a.pictures);
            return a == null ? Reply.of(401, "账单不存在", data) : Reply.ok("获取成功", data);
        });
        Server.route("Achievement/auditAchievement", r -> {
            Achievement a = achievement(r.i("key", 0));
            if (a == null) {
                return Reply.fail(401, "账单不存在");
            }
            String state = r.s("state").trim().isEmpty() ? "1" : r.s("state").trim();
            if (!state.equals("1") && !state.equals("2")) {
                return Reply.fail(402, "审核状态不正确");
            }
            if (a.state.equals("1")) {
                return Reply.fail(403, "该账单已入账");
            }
            a.state = state;
            a.auditing_remarks = r.s("remark");
            return Reply.ok("审核成功", "");
        });
        Server.route("Achievement/saleAchievement", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            Map<Integer, BigDecimal> sales = sales(teamId, month(r));
            return Reply.ok("获取成功", ranking(teamId, userId, sales, r.i("page", 1)));
        });
        Server.route("Achievement/getAchievement", r -> Reply.html(achievementPage(r.i("key", 0), r.i("team", 0))));
    }

    private static Achievement achievement(int id) {
        for (Achievement a : ACHIEVEMENTS) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    /** "yyyy-MM" of the request's time, else of now. */
    private static String month(Req r) {
        String t = r.s("time").trim();
        return t.length() >= 7 ? t.substring(0, 7) : Db.format(Db.clock.get(), "yyyy-MM");
    }

    /** Approved (已入账) amounts per approved member of the team in the month, in joining order. */
    private static Map<Integer, BigDecimal> sales(int teamId, String month) {
        Map<Integer, BigDecimal> out = new LinkedHashMap<>();
        for (Db.Member m : Db.members(teamId)) {
            out.put(m.user_id, BigDecimal.ZERO);
        }
        for (Achievement a : ACHIEVEMENTS) {
            if (a.team_id == teamId && a.state.equals("1") && a.pay_time.startsWith(month) && out.containsKey(a.user_id)) {
                out.put(a.user_id, out.get(a.user_id).add(a.amount));
            }
        }
        return out;
    }

    /**
     * {sum_amount, amount, order, list:[{order, image, realname, amount}]}: the members sorted by
     * amount, highest first; equal amounts share a rank.
     */
    private static Map<String, Object> ranking(int teamId, int userId, Map<Integer, BigDecimal> amounts, int page) {
        List<Map.Entry<Integer, BigDecimal>> rows = new ArrayList<>(amounts.entrySet());
        rows.sort((a, b) -> b.getValue().compareTo(a.getValue()));  // stable: joining order on ties
        BigDecimal sum = BigDecimal.ZERO;
        for (BigDecimal v : amounts.values()) {
            sum = sum.add(v);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<Integer, BigDecimal> e : rows) {
            Map<String, Object> row = row("order", String.valueOf(rank(amounts, e.getValue())));
            row.put("user_id", e.getKey());
            row.put("image", Db.image(e.getKey()));
            row.put("realname", Db.name(teamId, e.getKey()));
            row.put("amount", text(e.getValue()));
            list.add(row);
        }
        BigDecimal own = amounts.get(userId);
        Map<String, Object> data = row("sum_amount", text(sum));
        data.put("amount", text(own == null ? BigDecimal.ZERO : own));
        data.put("order", own == null ? "" : String.valueOf(rank(amounts, own)));
        data.put("list", page(list, page, PAGE));
        return data;
    }

    private static int rank(Map<Integer, BigDecimal> amounts, BigDecimal v) {
        int higher = 0;
        for (BigDecimal o : amounts.values()) {
            higher += o.compareTo(v) > 0 ? 1 : 0;
        }
        return higher + 1;
    }

    /** The home screen's WebView page: this month's figures for the user (a boss sees the team's). */
    private static String achievementPage(int userId, int teamId) {
        Db.Team t = Db.team(teamId);
        String month = Db.format(Db.clock.get(), "yyyy-MM");
        StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>业绩</title><style>"
                + "body{font-family:sans-serif;margin:0;padding:10px;color:#333}h3{margin:4px 0 10px;font-size:16px}"
                + ".cards{display:flex;flex-wrap:wrap}.card{flex:1 1 45%;margin:3px;padding:8px;background:#fff7ef;"
                + "border-radius:6px}.num{font-size:18px;color:#ff8d1a;font-weight:bold}.lab{font-size:12px;color:#888}"
                + ".bar{height:12px;background:#ffac5d;border-radius:3px}.row{margin:6px 0;font-size:13px}"
                + "</style></head><body>");
        if (t == null || Db.member(teamId, userId) == null || Db.member(teamId, userId).state != 1) {
            return h.append("<h3>业绩</h3><p>还没有加入团队</p></body></html>").toString();
        }
        boolean boss = Db.isBoss(teamId, userId);
        BigDecimal in = BigDecimal.ZERO;
        BigDecimal out = BigDecimal.ZERO;
        int count = 0;
        for (Achievement a : ACHIEVEMENTS) {
            if (a.team_id == teamId && (boss || a.user_id == userId) && a.pay_time.startsWith(month)) {
                count++;
                if (a.state.equals("1")) {
                    in = in.add(a.amount);
                } else {
                    out = out.add(a.amount);
                }
            }
        }
        Map<Integer, BigDecimal> sales = sales(teamId, month);
        h.append("<h3>").append(esc(t.team)).append(" · ").append(month).append(boss ? " 团队业绩" : " 我的业绩")
                .append("</h3><div class=\"cards\">");
        card(h, "已入账(元)", text(in), "in");
        card(h, "未入账(元)", text(out), "out");
        card(h, "收款笔数", String.valueOf(count), "count");
        if (boss) {
            card(h, "团队人数", String.valueOf(sales.size()), "members");
        } else {
            card(h, "本月排名", String.valueOf(rank(sales, sales.get(userId))), "order");
        }
        h.append("</div><h3>本月业绩排行</h3>");
        BigDecimal max = BigDecimal.ZERO;
        for (BigDecimal v : sales.values()) {
            max = max.max(v);
        }
        List<Map.Entry<Integer, BigDecimal>> rows = new ArrayList<>(sales.entrySet());
        rows.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        for (Map.Entry<Integer, BigDecimal> e : rows) {
            int width = max.signum() == 0 ? 0 : e.getValue().multiply(BigDecimal.valueOf(100))
                    .divide(max, 0, RoundingMode.HALF_UP).intValue();
            h.append("<div class=\"row\">").append(esc(Db.name(teamId, e.getKey()))).append(" ")
                    .append(text(e.getValue())).append("<div class=\"bar\" style=\"width:").append(width)
                    .append("%\"></div></div>");
        }
        return h.append("</body></html>").toString();
    }

    private static void card(StringBuilder h, String label, String value, String id) {
        h.append("<div class=\"card\"><div class=\"num\" id=\"").append(id).append("\">").append(value)
                .append("</div><div class=\"lab\">").append(label).append("</div></div>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ================================================================ commission

    private static void registerPercentage() {
        Server.route("Percentage/getrule", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Rule u : rules(r.i("team_id", 0))) {
                Map<String, Object> row = row("id", u.id);
                row.put("start_money", u.start_money);
                row.put("end_money", u.end_money);
                row.put("percent", u.percent);
                row.put("team_id", u.team_id);
                row.put("create_time", u.create_time);
                list.add(row);
            }
            // an empty list with 400 would crash the caller (it reads the last tier)
            return list.isEmpty() ? Reply.of(401, "还没有设置提成规则", list) : Reply.ok("获取成功", list);
        });
        Server.route("Percentage/addrule", r -> {
            int teamId = r.i("team_id", 0);
            if (Db.team(teamId) == null) {
                return Reply.fail(401, "团队不存在");
            }
            List<Rule> tiers = new ArrayList<>();
            String now = Db.now();
            for (String item : r.s("data").split(",")) {
                if (item.trim().isEmpty()) {
                    continue;
                }
                String[] p = item.trim().split("-");
                Rule u = new Rule();
                try {
                    if (p.length != 3) {
                        throw new NumberFormatException(item);
                    }
                    u.start_money = new BigDecimal(p[0].trim()).intValue();
                    u.end_money = p[1].trim().equalsIgnoreCase("n") ? 0 : new BigDecimal(p[1].trim()).intValue();
                    u.percent = Double.parseDouble(p[2].trim());
                } catch (NumberFormatException e) {
                    return Reply.fail(402, "提成规则格式不正确：" + item.trim());
                }
                if (u.start_money < 0 || (u.end_money != 0 && u.end_money <= u.start_money)) {
                    return Reply.fail(403, "结束金额必须大于开始金额：" + item.trim());
                }
                if (u.percent < 0 || u.percent > 100) {
                    return Reply.fail(404, "提成百分比应在0到100之间");
                }
                u.team_id = teamId;
                u.create_time = now;
                tiers.add(u);
            }
            if (tiers.isEmpty()) {
                return Reply.fail(405, "请填写提成规则");
            }
            tiers.sort(Comparator.comparingInt(u -> u.start_money));
            for (int i = 1; i < tiers.size(); i++) {
                Rule prev = tiers.get(i - 1);
                if (prev.end_money == 0 || prev.end_money > tiers.get(i).start_money) {
                    return Reply.fail(406, "提成阶段不能重叠");
                }
            }
            RULES.removeIf(u -> u.team_id == teamId);
            for (Rule u : tiers) {
                u.id = Db.nextId();
                RULES.add(u);
            }
            return Reply.ok("保存成功", "");
        });
        Server.route("Percentage/percentageList", r -> {
            int teamId = r.i("team_id", 0);
            int userId = r.i("user_id", 0);
            List<Rule> rules = rules(teamId);
            Map<Integer, BigDecimal> commission = new LinkedHashMap<>();
            for (Map.Entry<Integer, BigDecimal> e : sales(teamId, month(r)).entrySet()) {
                commission.put(e.getKey(), commission(rules, e.getValue()));
            }
            Map<String, Object> data = ranking(teamId, userId, commission, r.i("page", 1));
            return Reply.ok(rules.isEmpty() ? "还没有设置提成规则" : "获取成功", data);
        });
    }

    private static List<Rule> rules(int teamId) {
        List<Rule> out = new ArrayList<>();
        for (Rule u : RULES) {
            if (u.team_id == teamId) {
                out.add(u);
            }
        }
        out.sort(Comparator.comparingInt(u -> u.start_money));
        return out;
    }

    /** amount × percent of the tier the amount falls in (start ≤ amount < end; end 0 = open); 0 outside every tier. */
    static BigDecimal commission(List<Rule> rules, BigDecimal amount) {
        for (Rule u : rules) {
            if (amount.compareTo(BigDecimal.valueOf(u.start_money)) >= 0
                    && (u.end_money == 0 || amount.compareTo(BigDecimal.valueOf(u.end_money)) < 0)) {
                return amount.multiply(BigDecimal.valueOf(u.percent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
            }
        }
        return BigDecimal.ZERO;
    }

    // ================================================================ helpers

    private static boolean approved(int teamId, int userId) {
        Db.Member m = Db.member(teamId, userId);
        return m != null && m.state == 1;
    }

    /** Each name with its id (from 1), the name under the key that the caller reads. */
    static List<Map<String, Object>> idNames(String[] names, String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> row = row("id", i + 1);
            row.put(key, names[i]);
            list.add(row);
        }
        return list;
    }

    /** The parameter when sent and not empty, else the old value. */
    private static String value(Req r, String k, String old) {
        String v = r.p(k);
        return v == null || v.trim().isEmpty() ? old : v.trim();
    }

    /** Stores the parts prefix1..prefixN (N = img_num, or as many as are present) and returns their URLs. */
    private static List<String> saveFiles(Req r, String prefix) throws IOException {
        List<String> urls = new ArrayList<>();
        int n = Math.max(r.i("img_num", 0), r.files.size());
        for (int i = 1; i <= n; i++) {
            String url = r.saveFile(prefix + i);
            if (url != null) {
                urls.add(url);
            }
        }
        return urls;
    }

    /** A date parameter as "yyyy-MM-dd" (also from "yyyy年MM月dd日" or "yyyy/MM/dd"), "" when absent. */
    private static String day(String s) {
        s = s.trim().replace('年', '-').replace('月', '-').replace("日", "").replace('/', '-');
        if (s.length() < 8) {
            return "";
        }
        String[] p = s.split("[ T]")[0].split("-");
        if (p.length < 3) {
            return "";
        }
        try {
            return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static BigDecimal money(String s) {
        try {
            return new BigDecimal(s.trim().replace(",", "").replace("¥", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Money as text with two decimals, e.g. "1500.00". */
    static String text(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> row(String key, Object value) {
        return Accounts.row(key, value);
    }

    private static <T> List<T> page(List<T> all, int page, int n) {
        return Accounts.page(all, page, n);
    }
}
