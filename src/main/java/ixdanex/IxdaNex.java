/*
 * Starts the program: main makes sure Data's files exist, loads the saved accounts into the three
 * static lists, then builds the window on the Swing event thread. The combo boxes are filled from
 * those lists. Add, Remove and Login go through Data, and after each change showAccounts rebuilds
 * both boxes. Closing the window calls Data.redClose before the process exits.
 */
package ixdanex;

import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class IxdaNex {

    // Parallel lists: index i in each belongs to the same account (see Data.addAccount).
    public static ArrayList<String> Accounts = new ArrayList<>();
    public static ArrayList<String> Passwords = new ArrayList<>();
    /**
     * Each inner list holds the character names of the account at the same index, and may be
     * empty.
     */
    public static ArrayList<ArrayList<String>> Characters = new ArrayList<>();

    public static void main(String[] args){
        Data data = new Data();
        data.createInitialFiles();
        try {
            data.loadLoginFile();
        } catch (IOException | URISyntaxException ex) {
            // A failed load is only logged, so the window still opens with whatever the lists
            // hold.
            Logger.getLogger(IxdaNex.class.getName()).log(Level.SEVERE, null, ex);
        }
        SwingUtilities.invokeLater(() -> openWindow(data));
    }

    private static void openWindow(Data data){
        JFrame frame = new JFrame("IxdaNex");
        JComboBox<String> accounts = new JComboBox<>();
        JComboBox<String> characters = new JComboBox<>();
        JTextField account = new JTextField(15);
        JPasswordField password = new JPasswordField();
        JTextField characterList = new JTextField();
        JButton add = new JButton("Add");
        JButton remove = new JButton("Remove");
        JButton login = new JButton("Login");

        // With nothing selected, or a name not in Accounts, the index is -1 and the character box
        // gets an empty model rather than a failing lookup.
        Runnable showCharacters = () -> {
            int index = Data.getAccountIndex((String) accounts.getSelectedItem());
            characters.setModel(new DefaultComboBoxModel<>(index == -1 ? new String[0] : Characters.get(index).toArray(new String[0])));
        };
        // A new model moves the account selection, so the character box is refreshed right after
        // to match it.
        Runnable showAccounts = () -> {
            accounts.setModel(new DefaultComboBoxModel<>(Accounts.toArray(new String[0])));
            showCharacters.run();
        };
        accounts.addActionListener(ev -> showCharacters.run());

        add.addActionListener(ev -> {
            // Characters are written with commas between them; an empty field gives none.
            ArrayList<String> list = new ArrayList<>();
            // For example "Hero, Mage,," gives [Hero, Mage]: pieces are trimmed and blank ones
            // dropped, so a name typed here cannot contain a comma.
            for(String s:characterList.getText().split(","))
                if(!s.trim().isEmpty())list.add(s.trim());
            data.addAccount(account.getText(), new String(password.getPassword()), list);
            showAccounts.run();
            accounts.setSelectedItem(account.getText());
        });
        remove.addActionListener(ev -> {
            data.removeAccount((String) accounts.getSelectedItem());
            showAccounts.run();
        });
        login.addActionListener(ev -> {
            // Nothing starts unless both an account and a character are selected.
            int index = Data.getAccountIndex((String) accounts.getSelectedItem());
            String character = (String) characters.getSelectedItem();
            // login waits for the batch files, so it runs off the event thread.
            if(index!=-1 && character!=null)
                new Thread(() -> data.login(Accounts.get(index), Passwords.get(index), character)).start();
        });

        frame.setLayout(new GridLayout(0, 2, 4, 4));
        frame.add(new JLabel("Account"));
        frame.add(accounts);
        frame.add(new JLabel("Character"));
        frame.add(characters);
        frame.add(remove);
        frame.add(login);
        frame.add(new JLabel("New account"));
        frame.add(account);
        frame.add(new JLabel("Password"));
        frame.add(password);
        frame.add(new JLabel("Characters (a,b)"));
        frame.add(characterList);
        frame.add(new JLabel());
        frame.add(add);
        // Closing is left to the listener below so that redClose runs before System.exit ends the
        // process.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent ev){
                data.redClose();
                System.exit(0);
            }
        });
        showAccounts.run();
        frame.pack();
        frame.setVisible(true);
    }
}
