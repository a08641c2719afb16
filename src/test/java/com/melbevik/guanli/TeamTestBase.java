package com.melbevik.guanli;

import org.junit.Before;

import backend.Db;

/** A team of a boss and two employees, seeded before each test of the classes that extend it. */
public abstract class TeamTestBase extends AppTestBase {

    Db.User boss;
    Db.User emp;
    Db.User other;
    Db.Team t;

    @Before
    public void seedTeam() {
        boss = user("13800000001", "pw", "王总");
        t = team("测试团队", boss);
        emp = user("13800000002", "pw", "张三");
        join(t, emp, 2);
        other = user("13800000003", "pw", "李四");
        join(t, other, 2);
    }
}
