/*
 * Inserts one row into the orup_user table through the DAO named czsjgt_test, with the id given as
 * a sequence expression, then prints the key returned by save and the entity's integer id.
 */
import com.enterprise.application.orm.jdbc.AbstractDaoImpl;
import com.enterprise.support.utility.Enterprise;

public class Test {

    public static void main(String[] args) {
           Enterprise entity = new Enterprise("orup_user");
           entity.set("id", "bde_orup_user.nextval").setPrimary();
           entity.set("name", "testuser");
           entity.set("loginpwd", "<password>");
           String key=AbstractDaoImpl.getDao("czsjgt_test").save(entity);
           System.out.println(key+":"+entity.getIntId());
    }
}
