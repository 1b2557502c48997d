/*
 * Holds a task-list response as Jackson binds it. With field visibility ANY and getters and
 * setters turned off, JSON keys map straight onto the public fields by their exact names, so
 * renaming a field breaks binding for its key. A qf_tasks carries an error message, a total and a
 * list of TaskInfo entries, and each entry gives one operation's progress counts, sizes, timing,
 * current file and paths.
 */
package com.zendavel.qfile.qne.jsonTypeRef.task;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class qf_tasks {
    public String error_message;
    public List<qf_tasks.TaskInfo> tasks;
    public int total;

    /**
     * The nested class repeats the visibility settings because the annotation on the outer class
     * does not cover it.
     */
    @JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
    public static class TaskInfo {
        public long done_number;
        public long done_size;
        public long end_time;
        public int error;
        public long estimated_time;
        public long execution_time;
        public String id;
        public String ongoing_destination;
        public String ongoing_file;
        public String ongoing_source;
        public String operation;
        public float percentage;
        public List<String> sources;
        public long speed;
        public long start_time;
        public String status;
        public long total_number;
        public long total_size;
        public String destination;

        /**
         * Source retention means Status is gone after compilation. Its constants list the strings
         * that the status field is compared against, such as done or fail.
         */
        @Retention(RetentionPolicy.SOURCE)
        public @interface Status {
            String compressing = "compressing";
            String converting = "converting";
            String copying = "copying";
            String deleting = "deleting";
            String done = "done";
            String estimating = "estimating";
            String fail = "fail";
            String moving = "moving";

        }
    }
}
