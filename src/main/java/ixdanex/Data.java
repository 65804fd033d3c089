/*
 * Keeps saved logins in three index-aligned static lists on IxdaNex (account names, passwords and
 * per-account character lists) and stores them in Login.txt as one encrypted line per account.
 * loadLoginFile fills the lists from the file, saveLoginFile truncates the file and writes every
 * entry back, and createInitialFiles must have made the file first because the readers open it
 * directly. login fills a generated script.js with one account's values and starts a client
 * through batch files.
 */
package ixdanex;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Data {
 
    /**
     * Resolved against the JVM's working directory with a backslash separator, so the path points
     * into a RedLab folder only on Windows.
     */
    public static final String redLibPath = System.getProperty("user.dir")+"\\RedLab\\Login.txt";
    /**
     * Shared by formLine for writing and breakLine for reading, so the lines in the file can only
     * be read back with the same Encryption.
     */
    public Encryption encryption = new Encryption();
    
    public void createInitialFiles(){
        FileWriter fr = null;
        try{
            File redFile = new File(redLibPath);
            // The RedLab folder is created before the file, since FileWriter fails if the parent
            // directory is missing.
            redFile.getParentFile().mkdirs();
            if(!redFile.exists()){
                // Opening the writer creates an empty file, and the finally block closes it; an
                // existing file is left untouched so saved logins survive.
                fr = new FileWriter(redFile);                   
            }
        } 
        catch (IOException ex){
            Logger.getLogger(Data.class.getName()).log(Level.SEVERE, null, ex);
        }
        finally{
            try{
                if (fr != null) {
                    fr.close();
                }          
            }
            catch (IOException ex){
                Logger.getLogger(Data.class.getName()).log(Level.SEVERE, null, ex);
            }
        }      
    }
    
    public String[] breakLine(String line){
        // A null from decrypt gives null here, and loadLine then skips the line.
        if(encryption.decrypt(line)!=null)return encryption.decrypt(line).split(",");
        else return null;
    }
    
    /**
     * All three lists are appended together so that one index refers to the same account in each.
     */
    public void addAccount(String account, String password, ArrayList<String> characters){  
        IxdaNex.Accounts.add(account);
        IxdaNex.Passwords.add(password);
        IxdaNex.Characters.add(characters);
    }
    
    /**
     * Linear scan with exact, case-sensitive matching; returns the first match, or -1 when the
     * account is absent.
     */
    public static int getAccountIndex(String account){
        for (int i = 0; i < IxdaNex.Accounts.size(); i++)
            if(IxdaNex.Accounts.get(i).equals(account))return i;
        return -1;
    }
    
    public void removeAccount(String account){
        int index = getAccountIndex(account);
        // Removing the same index from all three lists keeps them aligned; an unknown account
        // changes nothing.
        if(index!=-1){
            IxdaNex.Accounts.remove(index);
            IxdaNex.Passwords.remove(index);
            IxdaNex.Characters.remove(index);
        }
    }
    
    public String formLine(Integer index){
        // Plain text before encryption is account, password, then each character, e.g. "a", "p",
        // [x, y] gives "a,p,x,y". Each value goes through escapeField, so a comma inside one
        // doesn't shift the fields when the line is loaded back.
        return encryption.encrypt(escapeField(IxdaNex.Accounts.get(index)) + "," + escapeField(IxdaNex.Passwords.get(index)) + formCharacterString(index));
    }
    
    // Writes % as %25 and a comma as %2C; loadLine turns them back.
    public String escapeField(String value){
        return value.replace("%", "%25").replace(",", "%2C");
    }
    
    public ArrayList<String> formLines(){
        ArrayList<String> lines = new ArrayList<>();
        for(int i = 0; i< IxdaNex.Accounts.size(); i++)
            lines.add(formLine(i));
        return lines;
    }
    
    /**
     * Each character is prefixed with a comma, so an empty list gives "" and the line ends after
     * the password.
     */
    public String formCharacterString(Integer index){
        ArrayList<String> charsList = IxdaNex.Characters.get(index);
        String line = "";
        for(String s:charsList)
            line+= "," + escapeField(s);
        return line;
    }
    
    // Decrypted line layout: account, password, then any number of characters
    public void loadLine(String line){
        String[] list = breakLine(line);
        if(list!=null){
            String account = "";
            String password = "";
            ArrayList<String> character = new ArrayList<>();
            for(int i = 0; i< list.length; i++){
                // %2C must be decoded before %25. Example: a literal "%2C" is stored as "%252C",
                // which contains no "%2C", so the first replace leaves it and the second gives
                // "%2C"; the reverse order would give ",".
                list[i] = list[i].replace("%2C", ",").replace("%25", "%");
                // String.split drops trailing empty fields, so a line with fewer than two fields
                // leaves account or password as "".
                switch(i){
                    case 0:
                        account = list[i];
                        break;
                    case 1:
                        password = list[i];
                        break;
                    default:
                        character.add(list[i]);
                        break;
                }
            }
            // Adding even when fields are missing keeps the three lists the same length.
            IxdaNex.Accounts.add(account);
            IxdaNex.Passwords.add(password);
            IxdaNex.Characters.add(character);
        }
    }
    
    public void loadLines(ArrayList<String> lines){
        for(String s:lines)
            if(s!=null)loadLine(s);   
    }
    
    /**
     * Throws FileNotFoundException if Login.txt does not exist; a file whose first line is empty
     * text still counts as non-empty.
     */
    public boolean isLoginEmpty() throws FileNotFoundException, IOException, URISyntaxException {  
        Path loginPath = Paths.get(redLibPath);
        try (BufferedReader br = new BufferedReader(new FileReader(loginPath.toFile()))){
            if(br.readLine() == null) 
                return true;
            else return false;
        }   
    }
    
    public void addLoginLine(String line) throws IOException, URISyntaxException{
        Path loginPath = Paths.get(redLibPath);
        // Opened in append mode, so each call adds one line after the existing content and closes
        // the file again.
        FileWriter fileWriter = new FileWriter(loginPath.toFile(), true);
        try (BufferedWriter bufferedWriter = new BufferedWriter(fileWriter)) {
            bufferedWriter.write(line);
            bufferedWriter.newLine();
        }   
    }
    
    public void clearLogin() throws FileNotFoundException, URISyntaxException{
        Path loginPath = Paths.get(redLibPath);
        // Opening a PrintWriter on the file truncates it to zero length; the empty print adds
        // nothing.
        PrintWriter writer = new PrintWriter(loginPath.toFile());
        writer.print("");
        writer.close();
    }
    
    public ArrayList<String> readLogin() throws FileNotFoundException, IOException, URISyntaxException {  
        ArrayList<String> lines = new ArrayList<>();
        Path loginPath = Paths.get(redLibPath);
        try (BufferedReader br = new BufferedReader(new FileReader(loginPath.toFile()))) {
            String line;
            while ((line = br.readLine()) != null) {
                lines.add(line);
            }
        }
        return lines;
    }
    
    /**
     * Appends, so it relies on the file being cleared first; otherwise every account would be
     * duplicated.
     */
    public void writeLogin() throws IOException, URISyntaxException {
        ArrayList<String> lines = formLines(); 
        for (String s:lines)   
            addLoginLine(s);   
    }
    
    public void loadLoginFile() throws IOException, FileNotFoundException, URISyntaxException{
        if(!isLoginEmpty()) loadLines(readLogin());
    }
    
    public void saveLoginFile() throws FileNotFoundException, IOException, URISyntaxException{
        // The clear has to come first because writeLogin only appends.
        clearLogin();
        writeLogin();  
    }
    
    /**
     * Errors are only logged, and 1 is returned on success and failure alike.
     */
    public int redClose(){
        System.out.println("Window closed.");
        try {
            saveLoginFile();
        } catch (IOException ex) {
            Logger.getLogger(Data.class.getName()).log(Level.SEVERE, null, ex);
        } catch (URISyntaxException ex) {
            Logger.getLogger(Data.class.getName()).log(Level.SEVERE, null, ex);
        }
        return 1;
    }
    
    // Fills the placeholders in script.js with the chosen login data
    public void scriptInjector(String account, String password,String character) throws IOException{
        // Relative to the working directory, like the batch files.
        Path scriptPath = Paths.get("script.js");
        Charset charset = StandardCharsets.UTF_8;
        String content = new String(Files.readAllBytes(scriptPath), charset);
        String accountR = "%account%";
        String passwordR = "%password%";
        String characterR = "%character%";
        // String.replace swaps every occurrence literally, so regex characters in a password are
        // written as they are.
        content = content.replace(accountR, account);
        content = content.replace(passwordR, password);
        content = content.replace(characterR, character);
        // The file is overwritten in place, so the placeholders are gone afterwards and a second
        // call on the same file has nothing to fill.
        Files.write(scriptPath, content.getBytes(charset));    
    }
    
    public void login(String account,String password,String character) {
        try {
            createScript();
            // createScript has waited for build.bat to make script.js; a 3-second pause comes
            // before filling it and again before starting the client.
            try {
                TimeUnit.SECONDS.sleep(3);
            }catch(InterruptedException ex) {
            }
            scriptInjector(account,password,character);
            try {
                TimeUnit.SECONDS.sleep(3);
            }catch(InterruptedException ex) {
            }
            startClient();
        } catch (IOException ex) {
            Logger.getLogger(Data.class.getName()).log(Level.SEVERE, null, ex);
        }    
    }
    
    public void createScript() throws IOException {
        try {
            // start /wait makes cmd wait for build.bat's window to close, and waitFor waits for
            // cmd, so the method returns only after the build ends; an interrupt just ends the
            // wait early.
            Runtime.getRuntime().exec("cmd /c start /wait build.bat").waitFor();
        }catch(InterruptedException ex) {
        }
    }
    
    public void startClient() throws IOException{
        // start returns at once, and the process is not waited on, so this method returns while
        // the client is still starting.
        Runtime.getRuntime().exec("cmd /c start run.bat");      
    }
}
