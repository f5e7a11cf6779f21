/*
 * Stores one log line as a Sugar ORM record, so instances can be saved and read back through
 * SugarRecord.
 */
package com.dalsario.zorluworld.models;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class Logs extends SugarRecord<Logs> {

    @Ignore
    private int id;
    private String log;

    public Logs() {

    }

    public Logs(String p_log) {
        log = p_log;
    }

    public String getLog() {
        return log;
    }


    public void setLog(String p_value) {
        log = p_value;
    }

    public int getLogId() {
        return id;
    }

    public void setLogId(int p_value) {
        id = p_value;
    }
}
