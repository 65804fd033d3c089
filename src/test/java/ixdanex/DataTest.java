/*
 * Exercises Data against real files and the shared static lists in IxdaNex. Each test starts from
 * empty lists and from the files createInitialFiles sets up. Because the lists are static,
 * clearLists is what keeps tests apart; tests also call it mid-test so that a load must rebuild
 * the lists from disk alone.
 */
package ixdanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import org.junit.Before;
import org.junit.Test;

public class DataTest {

    private final Data data = new Data();

    @Before
    public void clearLists() {
        IxdaNex.Accounts.clear();
        IxdaNex.Passwords.clear();
        IxdaNex.Characters.clear();
        data.createInitialFiles();
    }

    @Test
    public void savedAccountsLoadBackAndNoPasswordIsPlain() throws Exception {
        data.addAccount("alice", "secret1", new ArrayList<>(Arrays.asList("Hero", "Mage")));
        data.addAccount("bob", "secret2", new ArrayList<>());
        // Commas and a percent sequence inside a name, password and character check that saved
        // lines keep their separators apart from the data.
        data.addAccount("carol, jr", "pa,ss%25", new ArrayList<>(Arrays.asList("Rogue, Sr.")));
        data.saveLoginFile();
        // Saving twice and still loading exactly three accounts checks that a second save does not
        // append duplicates.
        data.saveLoginFile();
        clearLists();
        data.loadLoginFile();
        assertEquals(Arrays.asList("alice", "bob", "carol, jr"), IxdaNex.Accounts);
        assertEquals(Arrays.asList("secret1", "secret2", "pa,ss%25"), IxdaNex.Passwords);
        assertEquals(Arrays.asList(Arrays.asList("Hero", "Mage"), Arrays.asList(), Arrays.asList("Rogue, Sr.")), IxdaNex.Characters);
        // The raw file must not show any password as plain text.
        assertFalse(new String(Files.readAllBytes(Paths.get(Data.redLibPath)), StandardCharsets.UTF_8).contains("secret"));
    }

    @Test
    public void linesThatDoNotDecryptAreSkipped() throws Exception {
        data.addAccount("alice", "pw1", new ArrayList<>());
        data.addAccount("bob", "pw2", new ArrayList<>());
        data.clearLogin();
        data.addLoginLine(data.formLine(0));
        data.addLoginLine("not a Login.txt line");
        data.addLoginLine("");
        // Valid Base64 that was never encrypted; like the free text and the empty line it must be
        // skipped, while the formLine lines around it still load in order.
        data.addLoginLine(Base64.getEncoder().encodeToString("carol,pw3".getBytes(StandardCharsets.UTF_8)));
        data.addLoginLine(data.formLine(1));
        clearLists();
        data.loadLoginFile();
        assertEquals(Arrays.asList("alice", "bob"), IxdaNex.Accounts);
        assertEquals(Arrays.asList("pw1", "pw2"), IxdaNex.Passwords);
    }

    @Test
    public void removeAccountTouchesAllThreeListsOnlyWhenPresent() {
        data.addAccount("alice", "pw1", new ArrayList<>(Arrays.asList("Hero")));
        data.addAccount("bob", "pw2", new ArrayList<>());
        // A name that is not present leaves every list unchanged.
        data.removeAccount("carol");
        assertEquals(Arrays.asList("pw1", "pw2"), IxdaNex.Passwords);
        assertEquals(2, IxdaNex.Characters.size());
        data.removeAccount("alice");
        assertEquals(Arrays.asList("bob"), IxdaNex.Accounts);
        assertEquals(Arrays.asList("pw2"), IxdaNex.Passwords);
        // Removing alice drops index 0 from all three lists, leaving bob's empty character list.
        assertEquals(Arrays.asList(Arrays.asList()), IxdaNex.Characters);
    }

    @Test
    public void loginFillsTheScriptAndStartsTheClient() throws Exception {
        Files.deleteIfExists(Paths.get("script.js"));
        Files.deleteIfExists(Paths.get("client.log"));
        data.login("alice", "pw1", "Hero");
        assertEquals("login(\"alice\", \"pw1\", \"Hero\");\n", new String(Files.readAllBytes(Paths.get("script.js")), StandardCharsets.UTF_8));
        // The client runs in the background: wait until its line is written.
        for(int i = 0; i < 50 && (!Files.exists(Paths.get("client.log")) || Files.size(Paths.get("client.log")) == 0); i++)
            Thread.sleep(100);
        // Reached once the log has content or after 50 waits of 100 ms, about five seconds.
        assertEquals(Arrays.asList("logged in alice as Hero"), Files.readAllLines(Paths.get("client.log")));
    }
}
