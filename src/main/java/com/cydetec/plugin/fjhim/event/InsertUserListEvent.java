/*
 * Event that carries a list of User rows to insert, and it keeps the list reference as passed.
 */
package com.cydetec.plugin.fjhim.event;

import com.cydetec.sdk.im.db.table.User;

import java.util.List;

public class InsertUserListEvent {
    public List<User> users;

    public InsertUserListEvent(List<User> users) {
        this.users = users;
    }
}
