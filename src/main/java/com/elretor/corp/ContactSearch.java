/*
 * Collects search hits for a keyword into one list in a fixed order: users in the corp tree's
 * search scope, then users in scope 3, then sessions, then QGroups. Each later source is queried
 * only while fewer than MAX_COUNT results are held, and it asks only for the room left.
 */
package com.elretor.corp;

import com.elretor.global.IMOApp;
import com.elretor.database.ChatDataManager;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;

import java.util.ArrayList;
import java.util.List;

public class ContactSearch {
    private static final int MAX_COUNT = 50;

    public static List searchContacts(String keyWord) {
        List allSearch = new ArrayList();
        List imoContacts = TreeNodeFactory.buildUserNodes(ChatDataManager.getInstance().searchUsers(keyWord, MAX_COUNT, IMOApp.getInstance().getCorpTreeManager().getSearchScope()), TreeNode.NodeType.eUser);
        allSearch.addAll(imoContacts);
        int size = allSearch.size();
        if (size < MAX_COUNT) {
            // For example, 40 first-scope users leave room for 10, so this call asks for 10; if it
            // returns 6, sessions are then asked for 4.
            List corpContacts = TreeNodeFactory.buildUserNodes(ChatDataManager.getInstance().searchUsers(keyWord, 50 - size, 3), TreeNode.NodeType.eUser);
            allSearch.addAll(corpContacts);
            size = allSearch.size();
            if (size < MAX_COUNT) {
                try {
                    List allSessions = TreeNodeFactory.buildSessionNodes(ChatDataManager.getInstance().searchSessions(keyWord, 50 - size), TreeNode.NodeType.eSession);
                    allSearch.addAll(allSessions);
                } catch (Exception e) {
                    // A failing session search ends the search with the users found so far, while
                    // a failing QGroup search below is ignored.
                    return allSearch;
                }
                size = allSearch.size();
                if (size < MAX_COUNT) {
                    try {
                        List qGroup = TreeNodeFactory.buildQGroupNodes(ChatDataManager.getInstance().searchQGroups(keyWord, 50 - size), TreeNode.NodeType.eQGroup);
                        allSearch.addAll(qGroup);
                    } catch (Exception e2) {
                    }
                }
            }
        }
        return allSearch;
    }
}
