package cn.com.dorvotro.logistics.home;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cn.com.dorvotro.logistics.AppTest;
import cn.com.dorvotro.logistics.business.dispatch.homePage.HomePageActivity;

public class HomeSmokeTest extends AppTest {
    @Test
    public void loginOpensHome() {
        HomePageActivity home = login("13800000001", "123456");
        idleUntil(() -> text(home).contains("北站点"));
        System.out.println(text(home));
    }
}
