/*
 * Backend stand-in: the data every part of the stand-in shares (accounts, teams, memberships),
 * kept in memory. Each part keeps its own further data (punches, reports, ...) beside it.
 * Handlers run under the lock of this class (see Server).
 */
package backend;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class Db {

    private Db() {
    }

    public static class User {
        public int id;
        public String username;  // the mobile number, the login name
        public String password;
        public String realname = "";
        public String phone = "";
        public String email = "";
        public String image = "";  // absolute URL of the head image, "" when none
        public String create_time;
    }

    public static class Team {
        public int id;
        public String team;     // the name
        public String coding;   // the invite code
        public String industry;
        public int creator;
        // attendance rule, set by team/addTeamTime; hasRule false until then
        public boolean hasRule;
        public String team_time = "";    // "Monday,Tuesday,...,Satday,Sunday" as the app sends it
        public String go_on = "";        // "HH:mm"
        public String go_off = "";
        public String team_address = ""; // "lng,lat"
        public String distance = "500";  // metres
        // payment codes (absolute URLs, "" when unset)
        public String wx_pay = "";
        public String alipay = "";
        public String bank = "";
    }

    /** A membership or a request to join: state 0 pending, 1 approved, 2 refused; is_admin 1 boss, 2 employee. */
    public static class Member {
        public int id;
        public int team_id;
        public int user_id;
        public String realname = "";
        public int state;
        public int is_admin = 2;
        public String create_time;
    }

    public static final Map<Integer, User> USERS = new LinkedHashMap<>();
    public static final Map<Integer, Team> TEAMS = new LinkedHashMap<>();
    public static final List<Member> MEMBERS = new ArrayList<>();
    private static int nextId = 1;

    public static synchronized int nextId() {
        return nextId++;
    }

    public static User user(int id) {
        return USERS.get(id);
    }

    public static User userByName(String username) {
        for (User u : USERS.values()) {
            if (u.username.equals(username)) {
                return u;
            }
        }
        return null;
    }

    public static Team team(int id) {
        return TEAMS.get(id);
    }

    /** The membership of user in team in any state, or null. */
    public static Member member(int teamId, int userId) {
        for (Member m : MEMBERS) {
            if (m.team_id == teamId && m.user_id == userId) {
                return m;
            }
        }
        return null;
    }

    /** The approved members of a team, in joining order. */
    public static List<Member> members(int teamId) {
        List<Member> out = new ArrayList<>();
        for (Member m : MEMBERS) {
            if (m.team_id == teamId && m.state == 1) {
                out.add(m);
            }
        }
        return out;
    }

    public static boolean isBoss(int teamId, int userId) {
        Member m = member(teamId, userId);
        return m != null && m.state == 1 && m.is_admin == 1;
    }

    /** The name shown for a user in a team: the real name given on joining, else the profile's, else the phone. */
    public static String name(int teamId, int userId) {
        Member m = member(teamId, userId);
        if (m != null && !m.realname.isEmpty()) {
            return m.realname;
        }
        User u = user(userId);
        if (u == null) {
            return "";
        }
        return u.realname.isEmpty() ? u.username : u.realname;
    }

    public static String image(int userId) {
        User u = user(userId);
        return u == null ? "" : u.image;
    }

    /** The member filter of the boss lists: absent, "", "0" or "-1" mean everyone. */
    public static boolean allUsers(Server.Req r) {
        int use = r.i("use_id", 0);
        return use <= 0;
    }

    /** The stand-in's clock; tests may set it to judge punches at a given time. */
    public static Supplier<Date> clock = Date::new;

    public static String format(Date d, String pattern) {
        return new SimpleDateFormat(pattern).format(d);
    }

    /** "yyyy-MM-dd HH:mm:ss" of now. */
    public static String now() {
        return format(clock.get(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String today() {
        return format(clock.get(), "yyyy-MM-dd");
    }

    /** Forgets everything (tests start each case afresh). */
    public static synchronized void reset() {
        USERS.clear();
        TEAMS.clear();
        MEMBERS.clear();
        clock = Date::new;
        nextId = 1;
        Accounts.reset();
        Attendance.reset();
        Work.reset();
    }
}
