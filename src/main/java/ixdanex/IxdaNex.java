package ixdanex;

import java.util.ArrayList;

public class IxdaNex {

    // Parallel lists: index i in each belongs to the same account (see Data.addAccount).
    public static ArrayList<String> Accounts = new ArrayList<>();
    public static ArrayList<String> Passwords = new ArrayList<>();
    public static ArrayList<ArrayList<String>> Characters = new ArrayList<>();
}
