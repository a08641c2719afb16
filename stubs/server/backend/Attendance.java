/*
 * Backend stand-in: the attendance part (rules, punches, outside punches, missed-punch requests,
 * leave requests, statistics and their e-mailed exports). Written from the app's callers.
 * Data lives in memory beside Db.
 */
package backend;

import backend.Server.Reply;
import backend.Server.Req;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Attendance {

    private Attendance() {
    }

    /** A clock-in/out of the punch screen. is_work: 0 ok, 1 late, 2 early leave, 3 rest day. */
    static final class Punch {
        int id;
        int team_id;
        int user_id;
        LocalDateTime time;
        String address;   // "lng,lat" as sent, "" without a fix
        int is_out;       // 1 outside the rule's range (or no fix while the rule has a place)
        int is_work;
    }

    /** An outside (field) punch. */
    static final class OutPunch {
        int id;
        int team_id;
        int user_id;
        LocalDateTime time;
        String address;   // the place text, else the coordinates
        String coords;
        String remark;
        String is_arrive;
        List<String> images;
    }

    /** A missed-punch (补卡) request. type 1 迟到, 2 早退, 3 缺卡, 4 旷工; state 0 pending, 1 agreed, 2 refused. */
    static final class Supply {
        int id;
        int team_id;
        int user_id;
        int type;
        String date;      // "yyyy-MM-dd"
        String time;      // "HH:mm"
        String remark;
        String approval_code;
        int state;
        int approver;
        LocalDateTime created;
        List<String> images;
    }

    /** A leave request; state 0 pending, 1 approved, 2 refused. */
    static final class Leave {
        int id;
        int team_id;
        int user_id;
        int leave_type;
        LocalDateTime start;
        LocalDateTime end;
        String remark;
        int state;
        int approver;
        LocalDateTime created;
        List<String> images;
    }

    static final List<Punch> PUNCHES = new ArrayList<>();
    static final List<OutPunch> OUT_PUNCHES = new ArrayList<>();
    static final List<Supply> SUPPLIES = new ArrayList<>();
    static final List<Leave> LEAVES = new ArrayList<>();
    /** The day a team's rule was first saved; no absence is counted before it. */
    static final Map<Integer, LocalDate> RULE_SINCE = new HashMap<>();
    private static int exports;

    /** The day names as the app sends them in team_time (sic "Satday"), Monday first. */
    static final String[] DAY_NAMES = {"Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Satday", "Sunday"};
    static final String[] DAY_CN = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    static final String[] LEAVE_TYPES = {"事假", "病假", "年假", "调休", "婚假", "产假", "丧假"};
    static final String[] SUPPLY_TYPES = {"迟到", "早退", "缺卡", "旷工"};
    /** Minutes before go_on that count as 早到, and after go_off that count as 加班. */
    static final int EARLY_ARRIVE_MARGIN = 30;
    static final int OVERTIME_MARGIN = 30;

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final DateTimeFormatter HM = DateTimeFormatter.ofPattern("HH:mm");
    private static final DateTimeFormatter YMD_HM = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    static void reset() {
        PUNCHES.clear();
        OUT_PUNCHES.clear();
        SUPPLIES.clear();
        LEAVES.clear();
        RULE_SINCE.clear();
        exports = 0;
    }

    static void register() {
        Server.route("team/addTeamTime", Attendance::addTeamTime);
        Server.route("team/GetTeamTime", Attendance::getTeamTime);
        Server.route("team/SysGetPunchStandard", Attendance::punchStandard);
        Server.route("index/GetIsPunchAddress", r -> {
            Db.Team t = Db.team(r.i("team_id", 0));
            return Reply.ok(t != null && t.hasRule ? "已设置考勤" : "该团队没有设置考勤", t != null && t.hasRule ? "1" : "0");
        });
        Server.route("team/GetRefreshLocation", Attendance::refreshLocation);
        Server.route("team/SysInOnPunch", Attendance::punch);
        Server.route("team/SysGetOnPunch", Attendance::todayPunches);
        Server.route("team/SysInOutPunch", Attendance::outPunch);
        Server.route("team/SysGetOutPunch", Attendance::todayOutPunches);

        Server.route("Supply/SysInSupply", Attendance::inSupply);
        Server.route("team/SysSupplyList", Attendance::ownSupplies);
        Server.route("Team/SysConGetPunchList", Attendance::teamSupplies);
        Server.route("Supply/SysConInPunch", Attendance::decideSupply);

        Server.route("leave/SysGetLeaveType", r -> Reply.ok("获取成功", Work.idNames(LEAVE_TYPES, "name")));
        Server.route("leave/SysInLeave", Attendance::inLeave);
        Server.route("leave/SysGetLeaveList", Attendance::leaveList);
        Server.route("leave/SysGetLeaveInfo", Attendance::leaveInfo);
        Server.route("leave/SysConInLeave", Attendance::decideLeave);

        Server.route("index/GetAdminIndex", r -> {
            int tid = r.i("team_id", 0);
            int leaves = 0;
            int supplies = 0;
            for (Leave l : LEAVES) {
                leaves += l.team_id == tid && l.state == 0 ? 1 : 0;
            }
            for (Supply s : SUPPLIES) {
                supplies += s.team_id == tid && s.state == 0 ? 1 : 0;
            }
            boolean boss = Db.isBoss(tid, r.i("user_id", 0));
            return Reply.of(boss ? 400 : 401, boss ? "获取成功" : "只有管理员可以查看",
                    map("leave_count", boss ? leaves : 0, "supply_count", boss ? supplies : 0));
        });

        Server.route("attendance/getAttendance", Attendance::memberMonth);
        Server.route("attendance/getLate", r -> memberLines(r, "late"));
        Server.route("attendance/getEarlyLeave", r -> memberLines(r, "early"));
        Server.route("attendance/getLack", r -> memberLines(r, "lack"));
        Server.route("attendance/getAbsenteeism", r -> memberLines(r, "absent"));
        Server.route("attendance/getOutWork", r -> memberLines(r, "out"));
        Server.route("attendance/getSupply", r -> memberLines(r, "supply"));
        Server.route("attendance/getLeave", r -> memberLines(r, "leave"));
        Server.route("attendance/getToExcel", Attendance::memberExport);

        Server.route("attendance/getAdminDayAttendance", Attendance::adminDay);
        Server.route("attendance/getAdminAttendance", Attendance::adminMonth);
        Server.route("attendance/getAdminLate", r -> adminNames(r, "late"));
        Server.route("attendance/getAdminEarlyLeave", r -> adminNames(r, "early"));
        Server.route("attendance/getAdminLack", r -> adminNames(r, "lack"));
        Server.route("attendance/getAdminAbsenteeism", r -> adminNames(r, "absent"));
        Server.route("attendance/getAdminOutWork", r -> adminNames(r, "out"));
        Server.route("attendance/getAdminSupply", r -> adminNames(r, "supply"));
        Server.route("attendance/getAdminLeave", r -> adminNames(r, "leave"));
        Server.route("attendance/getAdminToExcel", Attendance::adminExport);
    }

    // ------------------------------------------------------------------ rule

    private static Reply addTeamTime(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        if (t == null) {
            return Reply.fail(401, "团队不存在");
        }
        if (!Db.isBoss(t.id, r.i("user_id", 0))) {
            return Reply.fail(402, "只有管理员可以设置考勤");
        }
        String on = r.s("go_on").trim();
        String off = r.s("go_off").trim();
        if (minutes(on) < 0 || minutes(off) < 0) {
            return Reply.fail(403, "请选择上下班时间");
        }
        List<String> days = new ArrayList<>();
        for (String d : r.s("team_time").split(",")) {
            d = d.trim();
            if (d.isEmpty()) {
                continue;
            }
            if (!Arrays.asList(DAY_NAMES).contains(d)) {
                return Reply.fail(404, "工作日有误：" + d);
            }
            if (!days.contains(d)) {
                days.add(d);
            }
        }
        String address = r.s("team_address").trim();
        if (!address.isEmpty() && coords(address) == null) {
            return Reply.fail(405, "考勤地点有误");
        }
        int distance = r.s("distance").trim().isEmpty() ? 500 : r.i("distance", -1);
        if (distance <= 0) {
            return Reply.fail(406, "考勤范围有误");
        }
        days.sort(Comparator.comparingInt(d -> Arrays.asList(DAY_NAMES).indexOf(d)));
        t.team_time = String.join(",", days);
        t.go_on = on;
        t.go_off = off;
        t.team_address = address;
        t.distance = String.valueOf(distance);
        if (!t.hasRule) {
            RULE_SINCE.put(t.id, today());
        }
        t.hasRule = true;
        return Reply.ok("考勤设置成功", "");
    }

    private static Reply getTeamTime(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        if (t == null || !t.hasRule) {
            return Reply.fail(401, "该团队没有设置考勤");
        }
        return Reply.ok("获取成功", map("go_on", t.go_on, "go_off", t.go_off, "week", week(t), "address", place(t)));
    }

    private static Reply punchStandard(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        if (t == null || !t.hasRule) {
            return Reply.fail(401, "该团队没有设置考勤");
        }
        return Reply.ok("获取成功", map("time", t.go_on + "-" + t.go_off, "week", week(t), "address", place(t),
                "distance", t.distance));
    }

    private static Reply refreshLocation(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        if (t == null || !t.hasRule) {
            return Reply.fail(402, "该团队没有设置考勤");
        }
        if (t.team_address.isEmpty()) {
            return Reply.ok("未设置考勤地点，任意位置均可打卡", "");
        }
        double[] p = coords(r.s("address"));
        if (p == null) {
            return Reply.fail(403, "未获取到当前位置");
        }
        long m = Math.round(distance(p, coords(t.team_address)));
        if (m <= range(t)) {
            return Reply.ok("已进入考勤范围", map("distance", m));
        }
        return Reply.of(401, "不在考勤范围内(距离" + m + "米)", map("distance", m));
    }

    // ------------------------------------------------------------------ punches

    private static Reply punch(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        if (t == null || !t.hasRule) {
            return Reply.fail(401, "该团队没有设置考勤");
        }
        Db.Member m = Db.member(t.id, uid);
        if (m == null || m.state != 1) {
            return Reply.fail(402, "你不是该团队的成员");
        }
        LocalDateTime now = now();
        List<Punch> day = punches(t.id, uid, now.toLocalDate());
        Punch p = new Punch();
        p.id = Db.nextId();
        p.team_id = t.id;
        p.user_id = uid;
        p.time = now;
        p.address = r.s("address").trim();
        double[] at = coords(p.address);
        if (!t.team_address.isEmpty() && (at == null || distance(at, coords(t.team_address)) > range(t))) {
            p.is_out = 1;
        }
        int min = minuteOfDay(now);
        String info;
        if (!workday(t, now.toLocalDate())) {
            p.is_work = 3;
            info = (day.isEmpty() ? "上班" : "下班") + "打卡成功（今天休息）";
        } else if (day.isEmpty()) {
            p.is_work = min > minutes(t.go_on) ? 1 : 0;
            info = "上班打卡成功" + (p.is_work == 1 ? "，迟到" + (min - minutes(t.go_on)) + "分钟" : "");
        } else {
            // only the day's last punch is judged for leaving early
            for (int i = 1; i < day.size(); i++) {
                if (day.get(i).is_work == 2) {
                    day.get(i).is_work = 0;
                }
            }
            p.is_work = min < minutes(t.go_off) ? 2 : 0;
            info = "下班打卡成功" + (p.is_work == 2 ? "，早退" + (minutes(t.go_off) - min) + "分钟" : "");
        }
        if (p.is_out == 1) {
            info += at == null ? "（未获取到位置）" : "（不在考勤范围内）";
        }
        PUNCHES.add(p);
        return Reply.ok(info, map("punch_id", p.id, "is_work", p.is_work, "is_out_pubch", p.is_out));
    }

    private static Reply todayPunches(Req r) {
        int tid = r.i("team_id", 0);
        int uid = r.i("user_id", 0);
        List<Object> rows = new ArrayList<>();
        for (Punch p : punches(tid, uid, today())) {
            rows.add(map("punch_time", p.time.format(HM), "punch_address", p.address.isEmpty() ? "未获取到位置" : p.address,
                    "is_out_pubch", p.is_out, "is_work", p.is_work,
                    "punch_time_str", (int) p.time.atZone(ZoneId.systemDefault()).toEpochSecond()));
        }
        return Reply.ok("获取成功", map("day_punch_num", rows.size(), "punch_info", rows));
    }

    private static Reply outPunch(Req r) throws IOException {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        Db.Member m = t == null ? null : Db.member(t.id, uid);
        if (m == null || m.state != 1) {
            return Reply.fail(402, "你不是该团队的成员");
        }
        OutPunch o = new OutPunch();
        o.id = Db.nextId();
        o.team_id = t.id;
        o.user_id = uid;
        o.time = now();
        o.coords = r.s("address").trim();
        String weizhi = r.s("weizhi").trim();
        o.address = !weizhi.isEmpty() ? weizhi : o.coords.isEmpty() ? "未获取到位置" : o.coords;
        o.remark = r.s("remark");
        double[] at = coords(o.coords);
        boolean inside = t.hasRule && !t.team_address.isEmpty() && at != null
                && distance(at, coords(t.team_address)) <= range(t);
        o.is_arrive = inside ? "考勤范围内" : "外勤";
        o.images = images(r);
        OUT_PUNCHES.add(o);
        return Reply.ok("打卡成功", map("id", o.id));
    }

    private static Reply todayOutPunches(Req r) {
        int tid = r.i("team_id", 0);
        int uid = r.i("user_id", 0);
        List<Object> rows = new ArrayList<>();
        for (OutPunch o : outPunches(tid, uid, today(), today())) {
            rows.add(map("punch_time", o.time.format(HM), "address", o.address, "remark", o.remark,
                    "is_arrive", o.is_arrive, "image", o.images));
        }
        return Reply.ok("获取成功", map("day_punch", rows));
    }

    // ------------------------------------------------------------------ missed-punch requests

    private static Reply inSupply(Req r) throws IOException {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        Db.Member m = t == null ? null : Db.member(t.id, uid);
        if (m == null || m.state != 1) {
            return Reply.fail(402, "你不是该团队的成员");
        }
        int type = r.i("type", 0);
        LocalDate date = parseDate(r.s("date").trim());
        if (date == null) {
            return Reply.fail(404, "请选择补卡日期");
        }
        String time = r.s("time").trim();
        if (minutes(time) < 0) {
            return Reply.fail(405, "请选择补卡时间");
        }
        Supply s = new Supply();
        s.id = Db.nextId();
        s.team_id = t.id;
        s.user_id = uid;
        s.type = type;
        s.date = date.format(YMD);
        s.time = time;
        s.remark = r.s("remark");
        s.created = now();
        s.approval_code = "BK" + s.created.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", s.id);
        s.images = images(r);
        SUPPLIES.add(s);
        return Reply.ok("提交成功", map("supply_id", s.id, "approval_code", s.approval_code));
    }

    private static Reply ownSupplies(Req r) {
        int tid = r.i("team_id", 0);
        int uid = r.i("user_id", 0);
        List<Object> rows = new ArrayList<>();
        for (Supply s : newestFirst(SUPPLIES, tid)) {
            if (s.user_id == uid) {
                rows.add(map("head_image", Db.image(s.user_id), "state", s.state, "approval_code", s.approval_code,
                        "remark", s.remark, "date", s.date, "time", s.time, "image", s.images));
            }
        }
        return Reply.ok("获取成功", map("list", rows));
    }

    private static Reply teamSupplies(Req r) {
        int tid = r.i("team_id", 0);
        if (!Db.isBoss(tid, r.i("user_id", 0))) {
            return Reply.of(401, "只有管理员可以审批", new ArrayList<>());
        }
        List<Supply> all = newestFirst(SUPPLIES, tid);
        all.sort(Comparator.comparingInt(s -> s.state == 0 ? 0 : 1));
        List<Object> rows = new ArrayList<>();
        for (Supply s : all) {
            rows.add(map("punch_id", s.id, "head_image", Db.image(s.user_id), "realname", Db.name(tid, s.user_id),
                    "type", s.type, "date", s.date, "time", s.time, "remark", s.remark,
                    "approval_code", s.approval_code, "state", s.state, "image", s.images));
        }
        return Reply.ok("获取成功", rows);
    }

    private static Reply decideSupply(Req r) {
        int tid = r.i("team_id", 0);
        int boss = r.i("user_id", 0);
        if (!Db.isBoss(tid, boss)) {
            return Reply.fail(401, "只有管理员可以审批");
        }
        int state = r.i("state", 0);
        if (state != 1 && state != 2) {
            return Reply.fail(402, "审批结果有误");
        }
        Supply s = null;
        for (Supply x : SUPPLIES) {
            if (x.id == r.i("supply_id", 0) && x.team_id == tid) {
                s = x;
            }
        }
        if (s == null) {
            return Reply.fail(403, "补卡申请不存在");
        }
        if (s.state != 0) {
            return Reply.fail(404, "该申请已经审批过了");
        }
        s.state = state;
        s.approver = boss;
        return Reply.ok(state == 1 ? "已同意补卡" : "已拒绝补卡", "");
    }

    // ------------------------------------------------------------------ leave

    private static Reply inLeave(Req r) throws IOException {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        Db.Member m = t == null ? null : Db.member(t.id, uid);
        if (m == null || m.state != 1) {
            return Reply.fail(402, "你不是该团队的成员");
        }
        int type = r.i("leave_type", 0);
        LocalDateTime start = parseDateTime(r.s("start_time"));
        LocalDateTime end = parseDateTime(r.s("end_time"));
        if (start == null || end == null) {
            return Reply.fail(404, "请选择开始和结束时间");
        }
        Leave l = new Leave();
        l.id = Db.nextId();
        l.team_id = t.id;
        l.user_id = uid;
        l.leave_type = type;
        l.start = start;
        l.end = end;
        l.remark = r.s("remark");
        l.created = now();
        l.images = images(r);
        LEAVES.add(l);
        return Reply.ok("提交成功", map("leave_id", l.id));
    }

    private static Reply leaveList(Req r) {
        int tid = r.i("team_id", 0);
        int uid = r.i("user_id", 0);
        boolean boss = Db.isBoss(tid, uid);
        int only = boss ? (Db.allUsers(r) ? 0 : r.i("use_id", 0)) : uid;
        List<Object> rows = new ArrayList<>();
        for (Leave l : newestFirst(LEAVES, tid)) {
            if (only == 0 || l.user_id == only) {
                rows.add(map("id", l.id, "realname", Db.name(tid, l.user_id), "image", Db.image(l.user_id),
                        "hi", l.created.format(HM), "ymd", l.created.format(YMD), "leave_type_name", leaveType(l),
                        "start_time", l.start.format(YMD_HM), "end_time", l.end.format(YMD_HM), "state", l.state));
            }
        }
        return Reply.ok("获取成功", rows);
    }

    private static Reply leaveInfo(Req r) {
        int tid = r.i("team_id", 0);
        int uid = r.i("user_id", 0);
        Leave l = leave(tid, r.i("leave_id", 0));
        if (l == null || (l.user_id != uid && !Db.isBoss(tid, uid))) {
            return Reply.fail(401, "请假申请不存在");
        }
        return Reply.ok("获取成功", map("id", String.valueOf(l.id), "leave_type_name", leaveType(l),
                "start_time", l.start.format(YMD_HM), "end_time", l.end.format(YMD_HM), "length", length(l),
                "remark", l.remark, "user_id", String.valueOf(l.user_id), "realname", Db.name(tid, l.user_id),
                "state", l.state, "image", l.images));
    }

    private static Reply decideLeave(Req r) {
        int tid = r.i("team_id", 0);
        int boss = r.i("user_id", 0);
        if (!Db.isBoss(tid, boss)) {
            return Reply.fail(401, "只有管理员可以审批");
        }
        int status = r.i("status", 0);
        if (status != 1 && status != 2) {
            return Reply.fail(402, "审批结果有误");
        }
        Leave l = leave(tid, r.i("leave_id", 0));
        if (l == null) {
            return Reply.fail(403, "请假申请不存在");
        }
        if (l.state != 0) {
            return Reply.fail(404, "该申请已经审批过了");
        }
        l.state = status;
        l.approver = boss;
        return Reply.ok(status == 1 ? "已批准请假" : "已拒绝请假", "");
    }

    // ------------------------------------------------------------------ statistics

    /** One member's judged day. */
    static final class Day {
        LocalDate date;
        boolean workday;
        List<Punch> punches;
        Leave leave;          // an approved leave over the day's working hours
        Set<Integer> excused = new LinkedHashSet<>();  // types of the day's approved supplies
        int late;             // minutes, 0 = not late
        int early;            // minutes, 0 = not early
        boolean lack;
        boolean absent;
        boolean earlyArrive;
        boolean overtime;
    }

    /**
     * Judges one member's day against the team's rule. Late: the first punch after go_on. Early: the
     * last of two or more punches before go_off. Lack: one punch on a past working day. Absent: no
     * punch on a past working day since the member joined and the rule was set. A day is past when
     * it is before today, or today after go_off. A day under an approved leave is never judged; an
     * approved supply of a type excuses that fault on its date (3 缺卡 also excuses an absence).
     */
    static Day day(Db.Team t, int uid, LocalDate d) {
        Day x = new Day();
        x.date = d;
        x.punches = punches(t.id, uid, d);
        x.workday = workday(t, d);
        if (!t.hasRule) {
            return x;
        }
        int on = minutes(t.go_on);
        int off = minutes(t.go_off);
        x.leave = approvedLeave(t.id, uid, d.atTime(on / 60, on % 60), d.atTime(off / 60, off % 60));
        int n = x.punches.size();
        if (!x.workday) {
            x.overtime = n > 0;
            return x;
        }
        int first = n > 0 ? minuteOfDay(x.punches.get(0).time) : -1;
        int last = n > 1 ? minuteOfDay(x.punches.get(n - 1).time) : -1;
        x.earlyArrive = n > 0 && first <= on - EARLY_ARRIVE_MARGIN;
        x.overtime = n > 1 && last >= off + OVERTIME_MARGIN;
        if (x.leave != null) {
            return x;
        }
        Set<Integer> excused = x.excused;
        for (Supply s : SUPPLIES) {
            if (s.team_id == t.id && s.user_id == uid && s.state == 1 && s.date.equals(d.format(YMD))) {
                excused.add(s.type);
            }
        }
        LocalDateTime now = now();
        boolean past = d.isBefore(now.toLocalDate()) || (d.equals(now.toLocalDate()) && minuteOfDay(now) >= off);
        if (n > 0 && first > on && !excused.contains(1)) {
            x.late = first - on;
        }
        if (n > 1 && last < off && !excused.contains(2)) {
            x.early = off - last;
        }
        x.lack = n == 1 && past && !excused.contains(3);
        x.absent = n == 0 && past && !excused.contains(4) && !excused.contains(3) && !d.isBefore(since(t, uid));
        return x;
    }

    static List<Day> month(Db.Team t, int uid, YearMonth ym) {
        List<Day> out = new ArrayList<>();
        for (int i = 1; i <= ym.lengthOfMonth(); i++) {
            out.add(day(t, uid, ym.atDay(i)));
        }
        return out;
    }

    /** A member's month: the judged days plus the month's outside punches, supplies and approved leaves. */
    static final class Month {
        List<Day> days;
        List<OutPunch> outs;
        List<Supply> supplies;
        List<Leave> leaves;

        Month(Db.Team t, int uid, YearMonth ym) {
            days = month(t, uid, ym);
            outs = outPunches(t.id, uid, ym.atDay(1), ym.atEndOfMonth());
            supplies = new ArrayList<>();
            for (Supply s : SUPPLIES) {
                if (s.team_id == t.id && s.user_id == uid && s.date.startsWith(ym.toString())) {
                    supplies.add(s);
                }
            }
            supplies.sort(Comparator.comparing((Supply s) -> s.date + " " + s.time));
            leaves = new ArrayList<>();
            for (Leave l : LEAVES) {
                if (l.team_id == t.id && l.user_id == uid && l.state == 1
                        && l.start.isBefore(ym.plusMonths(1).atDay(1).atStartOfDay())
                        && l.end.isAfter(ym.atDay(1).atStartOfDay())) {
                    leaves.add(l);
                }
            }
            leaves.sort(Comparator.comparing((Leave l) -> l.start));
        }

        int count(String what) {
            return lines(what).size();
        }

        /** The detail lines of one counter, one per counted item. */
        List<String> lines(String what) {
            List<String> out = new ArrayList<>();
            switch (what) {
                case "out":
                    for (OutPunch o : outs) {
                        out.add(o.time.format(YMD_HM) + " 外勤 " + o.address);
                    }
                    return out;
                case "supply":
                    for (Supply s : supplies) {
                        out.add(s.date + " " + s.time + " " + (s.type >= 1 && s.type <= 4 ? SUPPLY_TYPES[s.type - 1] : "") + "补卡 "
                                + (s.state == 0 ? "审核中" : s.state == 1 ? "已同意" : "已拒绝"));
                    }
                    return out;
                case "leave":
                    for (Leave l : leaves) {
                        out.add(leaveType(l) + " " + l.start.format(YMD_HM) + " 至 " + l.end.format(YMD_HM) + "（" + length(l) + "）");
                    }
                    return out;
                default:
                    break;
            }
            for (Day d : days) {
                String ymd = d.date.format(YMD) + " ";
                if (what.equals("late") && d.late > 0) {
                    out.add(ymd + d.punches.get(0).time.format(HM) + " 迟到" + d.late + "分钟");
                } else if (what.equals("early") && d.early > 0) {
                    out.add(ymd + d.punches.get(d.punches.size() - 1).time.format(HM) + " 早退" + d.early + "分钟");
                } else if (what.equals("lack") && d.lack) {
                    out.add(ymd + "缺卡（只打卡一次 " + d.punches.get(0).time.format(HM) + "）");
                } else if (what.equals("absent") && d.absent) {
                    out.add(ymd + DAY_CN[d.date.getDayOfWeek().getValue() - 1] + " 旷工");
                }
            }
            return out;
        }

        int attendanceDays() {
            int n = 0;
            for (Day d : days) {
                n += d.punches.isEmpty() ? 0 : 1;
            }
            return n;
        }

        int restDays(Db.Team t) {
            int n = 0;
            for (Day d : days) {
                n += t.hasRule && !d.workday ? 1 : 0;
            }
            return n;
        }
    }

    private static Object memberCounters(Db.Team t, int uid, Month m) {
        return map("team_id", String.valueOf(t.id), "user_id", String.valueOf(uid),
                "attendance_num_count", m.attendanceDays(), "rest_num_count", m.restDays(t),
                "late_count", m.count("late"), "early_leave_count", m.count("early"), "lack_count", m.count("lack"),
                "absenteeism_count", m.count("absent"), "out_work_count", m.count("out"),
                "supply_count", m.count("supply"), "leave_count", m.count("leave"));
    }

    private static Reply memberMonth(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        YearMonth ym = yearMonth(r.s("time"));
        if (t == null || ym == null) {
            return Reply.of(401, t == null ? "团队不存在" : "时间格式有误", map("team_id", r.s("team_id"), "user_id", r.s("user_id"),
                    "attendance_num_count", 0, "rest_num_count", 0, "late_count", 0, "early_leave_count", 0, "lack_count", 0,
                    "absenteeism_count", 0, "out_work_count", 0, "supply_count", 0, "leave_count", 0));
        }
        return Reply.ok("获取成功", memberCounters(t, uid, new Month(t, uid, ym)));
    }

    private static Reply memberLines(Req r, String what) {
        Db.Team t = Db.team(r.i("team_id", 0));
        YearMonth ym = yearMonth(r.s("time"));
        if (t == null || ym == null) {
            return Reply.of(401, t == null ? "团队不存在" : "时间格式有误", new ArrayList<>());
        }
        return Reply.ok("获取成功", new Month(t, r.i("user_id", 0), ym).lines(what));
    }

    private static Reply adminDay(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        LocalDate d = parseDate(r.s("time").trim());
        Map<String, Object> out = map("user_count", 0, "work_count", 0, "off_work_count", 0, "late_count", 0,
                "early_leave_count", 0, "out_work_count", 0, "early_arrive_count", 0, "overtime_count", 0, "leave_count", 0);
        if (t == null || d == null || !Db.isBoss(t.id, r.i("user_id", 0))) {
            return Reply.of(401, t == null ? "团队不存在" : d == null ? "时间格式有误" : "只有管理员可以查看", out);
        }
        List<Db.Member> members = Db.members(t.id);
        out.put("user_count", members.size());
        for (Db.Member m : members) {
            Day x = day(t, m.user_id, d);
            add(out, "work_count", !x.punches.isEmpty());
            add(out, "off_work_count", x.punches.size() > 1);
            add(out, "late_count", x.late > 0);
            add(out, "early_leave_count", x.early > 0);
            add(out, "out_work_count", !outPunches(t.id, m.user_id, d, d).isEmpty());
            add(out, "early_arrive_count", x.earlyArrive);
            add(out, "overtime_count", x.overtime);
            add(out, "leave_count", approvedLeave(t.id, m.user_id, d.atStartOfDay(), d.plusDays(1).atStartOfDay()) != null);
        }
        return Reply.ok("获取成功", out);
    }

    private static final String[] KINDS = {"late", "early", "lack", "absent", "out", "supply", "leave"};
    private static final String[] KIND_KEYS = {"late_count", "early_leave_count", "lack_count", "absenteeism_count",
            "out_work_count", "supply_count", "leave_count"};
    private static final String[] KIND_CN = {"迟到", "早退", "缺卡", "旷工", "外勤", "补卡", "请假"};

    private static Reply adminMonth(Req r) {
        Db.Team t = Db.team(r.i("team_id", 0));
        YearMonth ym = yearMonth(r.s("time"));
        Map<String, Object> out = map("user_count", 0);
        for (String k : KIND_KEYS) {
            out.put(k, 0);
        }
        if (t == null || ym == null || !Db.isBoss(t.id, r.i("user_id", 0))) {
            return Reply.of(401, t == null ? "团队不存在" : ym == null ? "时间格式有误" : "只有管理员可以查看", out);
        }
        List<Db.Member> members = Db.members(t.id);
        out.put("user_count", members.size());
        for (Db.Member m : members) {
            Month mo = new Month(t, m.user_id, ym);
            for (int i = 0; i < KINDS.length; i++) {
                add(out, KIND_KEYS[i], mo.count(KINDS[i]) > 0);
            }
        }
        return Reply.ok("获取成功", out);
    }

    private static Reply adminNames(Req r, String what) {
        Db.Team t = Db.team(r.i("team_id", 0));
        YearMonth ym = yearMonth(r.s("time"));
        List<Object> rows = new ArrayList<>();
        if (t == null || ym == null || !Db.isBoss(t.id, r.i("user_id", 0))) {
            return Reply.of(401, t == null ? "团队不存在" : ym == null ? "时间格式有误" : "只有管理员可以查看", rows);
        }
        for (Db.Member m : Db.members(t.id)) {
            int n = new Month(t, m.user_id, ym).count(what);
            if (n > 0) {
                rows.add(map("realname", Db.name(t.id, m.user_id), "user_id", m.user_id, "count", n));
            }
        }
        return Reply.ok("获取成功", rows);
    }

    // ------------------------------------------------------------------ exports ("sent by e-mail")

    private static Reply memberExport(Req r) throws IOException {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        YearMonth ym = yearMonth(r.s("time"));
        if (t == null || ym == null) {
            return Reply.fail(401, t == null ? "团队不存在" : "时间格式有误");
        }
        // to the member's own address; a member without one: to the team's managers
        List<String> to = new ArrayList<>();
        Db.User u = Db.user(uid);
        if (u != null && !u.email.isEmpty()) {
            to.add(u.email);
        } else {
            for (Db.Member m : Db.members(t.id)) {
                Db.User b = Db.user(m.user_id);
                if (m.is_admin == 1 && b != null && !b.email.isEmpty()) {
                    to.add(b.email);
                }
            }
        }
        if (to.isEmpty()) {
            return Reply.fail(402, "请先在基本信息中填写邮箱");
        }
        StringBuilder csv = new StringBuilder();
        Month m = new Month(t, uid, ym);
        row(csv, "团队", t.team, "成员", Db.name(t.id, uid), "月份", ym.toString());
        summaryHeader(csv);
        summary(csv, t, uid, m);
        csv.append("\r\n");
        detail(csv, t, uid, m);
        String file = "kaoqin-" + ym + "-user" + uid + "-" + (++exports) + ".csv";
        send(file, csv, String.join(",", to), t.team + " " + Db.name(t.id, uid) + " " + ym + " 考勤");
        return Reply.ok("考勤已导出并发送到邮箱 " + String.join(",", to), map("file", file, "email", String.join(",", to)));
    }

    private static Reply adminExport(Req r) throws IOException {
        Db.Team t = Db.team(r.i("team_id", 0));
        int uid = r.i("user_id", 0);
        String time = r.s("time").trim();
        YearMonth ym = yearMonth(time.length() > 7 ? time.substring(0, 7) : time);
        if (t == null || ym == null) {
            return Reply.fail(401, t == null ? "团队不存在" : "时间格式有误");
        }
        if (!Db.isBoss(t.id, uid)) {
            return Reply.fail(402, "只有管理员可以导出团队考勤");
        }
        Db.User u = Db.user(uid);
        if (u == null || u.email.isEmpty()) {
            return Reply.fail(403, "请先在基本信息中填写邮箱");
        }
        StringBuilder csv = new StringBuilder();
        row(csv, "团队", t.team, "月份", ym.toString(), "考勤时间", t.hasRule ? t.go_on + "-" + t.go_off : "未设置", "工作日", week(t));
        summaryHeader(csv);
        Map<Integer, Month> months = new LinkedHashMap<>();
        for (Db.Member m : Db.members(t.id)) {
            months.put(m.user_id, new Month(t, m.user_id, ym));
            summary(csv, t, m.user_id, months.get(m.user_id));
        }
        for (Map.Entry<Integer, Month> e : months.entrySet()) {
            csv.append("\r\n");
            row(csv, "成员", Db.name(t.id, e.getKey()));
            detail(csv, t, e.getKey(), e.getValue());
        }
        String file = "kaoqin-" + ym + "-team" + t.id + "-" + (++exports) + ".csv";
        send(file, csv, u.email, t.team + " " + ym + " 团队考勤");
        return Reply.ok("考勤已导出并发送到邮箱 " + u.email, map("file", file, "email", u.email));
    }

    private static void summaryHeader(StringBuilder csv) {
        row(csv, "姓名", "出勤天数", "休息天数", "迟到", "早退", "缺卡", "旷工", "外勤", "补卡", "请假");
    }

    private static void summary(StringBuilder csv, Db.Team t, int uid, Month m) {
        row(csv, Db.name(t.id, uid), m.attendanceDays(), m.restDays(t), m.count("late"), m.count("early"), m.count("lack"),
                m.count("absent"), m.count("out"), m.count("supply"), m.count("leave"));
    }

    private static void detail(StringBuilder csv, Db.Team t, int uid, Month m) {
        row(csv, "日期", "星期", "班次", "上班打卡", "下班打卡", "打卡次数", "外勤次数", "状态");
        for (Day d : m.days) {
            int n = d.punches.size();
            int outs = outPunches(t.id, uid, d.date, d.date).size();
            List<String> state = new ArrayList<>();
            if (d.leave != null) {
                state.add("请假（" + leaveType(d.leave) + "）");
            }
            if (d.late > 0) {
                state.add("迟到" + d.late + "分钟");
            }
            if (d.early > 0) {
                state.add("早退" + d.early + "分钟");
            }
            if (d.lack) {
                state.add("缺卡");
            }
            if (d.absent) {
                state.add("旷工");
            }
            for (int type : d.excused) {
                state.add("已补卡（" + SUPPLY_TYPES[type - 1] + "）");
            }
            if (state.isEmpty()) {
                state.add(!t.hasRule ? "" : !d.workday ? (n > 0 ? "休息日打卡" : "休息") : n > 0 ? "正常" : "");
            }
            row(csv, d.date.format(YMD), DAY_CN[d.date.getDayOfWeek().getValue() - 1],
                    t.hasRule && d.workday ? t.go_on + "-" + t.go_off : "休息",
                    n > 0 ? d.punches.get(0).time.format(HM) : "", n > 1 ? d.punches.get(n - 1).time.format(HM) : "",
                    n, outs, String.join(" ", state));
        }
    }

    /** Writes the sheet into the outbox and logs the mail that would carry it. */
    private static void send(String file, StringBuilder csv, String to, String subject) throws IOException {
        Path outbox = Server.dataDir.resolve("outbox");
        Files.createDirectories(outbox);
        Files.write(outbox.resolve(file), ("\uFEFF" + csv).getBytes(StandardCharsets.UTF_8));
        Server.log("mail to " + to + ": " + subject + ", attachment " + outbox.resolve(file));
    }

    private static void row(StringBuilder csv, Object... cells) {
        for (int i = 0; i < cells.length; i++) {
            String c = String.valueOf(cells[i]);
            if (c.contains(",") || c.contains("\"") || c.contains("\n")) {
                c = "\"" + c.replace("\"", "\"\"") + "\"";
            }
            csv.append(i == 0 ? "" : ",").append(c);
        }
        csv.append("\r\n");
    }

    // ------------------------------------------------------------------ helpers

    static LocalDateTime now() {
        return LocalDateTime.ofInstant(Db.clock.get().toInstant(), ZoneId.systemDefault());
    }

    static LocalDate today() {
        return now().toLocalDate();
    }

    /** The day's punches of a member in a team, in time order. */
    static List<Punch> punches(int tid, int uid, LocalDate d) {
        List<Punch> out = new ArrayList<>();
        for (Punch p : PUNCHES) {
            if (p.team_id == tid && p.user_id == uid && p.time.toLocalDate().equals(d)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing((Punch p) -> p.time).thenComparingInt(p -> p.id));
        return out;
    }

    static List<OutPunch> outPunches(int tid, int uid, LocalDate from, LocalDate to) {
        List<OutPunch> out = new ArrayList<>();
        for (OutPunch o : OUT_PUNCHES) {
            LocalDate d = o.time.toLocalDate();
            if (o.team_id == tid && o.user_id == uid && !d.isBefore(from) && !d.isAfter(to)) {
                out.add(o);
            }
        }
        out.sort(Comparator.comparing((OutPunch o) -> o.time).thenComparingInt(o -> o.id));
        return out;
    }

    /** An approved leave of the member that overlaps [from, to), or null. */
    static Leave approvedLeave(int tid, int uid, LocalDateTime from, LocalDateTime to) {
        for (Leave l : LEAVES) {
            if (l.team_id == tid && l.user_id == uid && l.state == 1 && l.start.isBefore(to) && l.end.isAfter(from)) {
                return l;
            }
        }
        return null;
    }

    private static Leave leave(int tid, int id) {
        for (Leave l : LEAVES) {
            if (l.id == id && l.team_id == tid) {
                return l;
            }
        }
        return null;
    }

    private static <T> List<T> newestFirst(List<T> all, int tid) {
        List<T> out = new ArrayList<>();
        for (T x : all) {
            if ((x instanceof Supply && ((Supply) x).team_id == tid) || (x instanceof Leave && ((Leave) x).team_id == tid)) {
                out.add(0, x);
            }
        }
        return out;
    }

    static boolean workday(Db.Team t, LocalDate d) {
        return t.hasRule && Arrays.asList(t.team_time.split(",")).contains(DAY_NAMES[d.getDayOfWeek().getValue() - 1]);
    }

    /** From when a member's absence counts: the later of joining and the rule's first setting. */
    private static LocalDate since(Db.Team t, int uid) {
        LocalDate since = RULE_SINCE.getOrDefault(t.id, LocalDate.MIN);
        Db.Member m = Db.member(t.id, uid);
        LocalDate joined = m == null || m.create_time == null ? null : parseDate(m.create_time.length() >= 10 ? m.create_time.substring(0, 10) : "");
        return joined != null && joined.isAfter(since) ? joined : since;
    }

    private static String week(Db.Team t) {
        List<String> out = new ArrayList<>();
        for (String d : t.team_time.split(",")) {
            int i = Arrays.asList(DAY_NAMES).indexOf(d.trim());
            if (i >= 0) {
                out.add(DAY_CN[i]);
            }
        }
        return out.isEmpty() ? "无" : String.join(",", out);
    }

    private static String place(Db.Team t) {
        return t.team_address.isEmpty() ? "不限地点" : t.team_address;
    }

    private static int range(Db.Team t) {
        try {
            return Integer.parseInt(t.distance.trim());
        } catch (NumberFormatException e) {
            return 500;
        }
    }

    private static String leaveType(Leave l) {
        return l.leave_type >= 1 && l.leave_type <= LEAVE_TYPES.length ? LEAVE_TYPES[l.leave_type - 1] : "";
    }

    /** The leave's duration, e.g. "1天", "3.5小时", "2天4小时". */
    private static String length(Leave l) {
        long mins = java.time.Duration.between(l.start, l.end).toMinutes();
        long days = mins / 1440;
        long rest = mins % 1440;
        String hours = rest % 60 == 0 ? String.valueOf(rest / 60) : String.valueOf(Math.round(rest / 6.0) / 10.0);
        return (days > 0 ? days + "天" : "") + (rest > 0 || days == 0 ? hours + "小时" : "");
    }

    /** "lng,lat" → {lng, lat}, or null. */
    static double[] coords(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        if (p.length != 2) {
            return null;
        }
        try {
            double lng = Double.parseDouble(p[0].trim());
            double lat = Double.parseDouble(p[1].trim());
            return Math.abs(lng) <= 180 && Math.abs(lat) <= 90 ? new double[]{lng, lat} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Haversine distance in metres between two {lng, lat} points. */
    static double distance(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]);
        double la2 = Math.toRadians(b[1]);
        double dLat = la2 - la1;
        double dLng = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** "HH:mm" → minutes of the day, or -1. */
    static int minutes(String hm) {
        try {
            LocalTime t = LocalTime.parse(hm.trim(), HM);
            return t.getHour() * 60 + t.getMinute();
        } catch (DateTimeParseException | NullPointerException e) {
            return -1;
        }
    }

    private static int minuteOfDay(LocalDateTime t) {
        return t.getHour() * 60 + t.getMinute();
    }

    private static LocalDate parseDate(String s) {
        try {
            return LocalDate.parse(s.trim(), YMD);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "yyyy-MM-dd HH:mm" (seconds, if any, are dropped), or null. */
    private static LocalDateTime parseDateTime(String s) {
        s = s.trim();
        try {
            return LocalDateTime.parse(s.length() > 16 ? s.substring(0, 16) : s, YMD_HM);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static YearMonth yearMonth(String s) {
        try {
            return YearMonth.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The uploaded parts image1..imageN (img_num), stored and turned into absolute URLs. */
    private static List<String> images(Req r) throws IOException {
        List<String> out = new ArrayList<>();
        int n = Math.max(r.i("img_num", 0), r.files.size());
        for (int i = 1; i <= n; i++) {
            String url = r.saveFile("image" + i);
            if (url != null) {
                out.add(url);
            }
        }
        return out;
    }

    private static void add(Map<String, Object> m, String key, boolean yes) {
        if (yes) {
            m.put(key, (Integer) m.get(key) + 1);
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
