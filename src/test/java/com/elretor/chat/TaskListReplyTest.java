package com.elretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.elretor.templus.TaskParser;
import com.elretor.templus.task.Task;
import com.elretor.templus.task.TaskAttachment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The task list's rows come from the server's task array through TaskParser. */
@RunWith(RobolectricTestRunner.class)
public class TaskListReplyTest {

    private static final String GOOD = "{\"_id\":\"t1\",\"Fname\":\"Write report\",\"Fstatus\":1,\"Fprogress\":2,"
            + "\"Fcreate_tm\":\"1500000000\",\"Fdead_tm\":\"1500086400\",\"Fintro\":\"by Friday\",\"gid\":\"77\","
            + "\"Fuser_id\":{\"imoCid\":3,\"imoUid\":5},"
            + "\"Fassign_users\":[{\"imoCid\":\"3\",\"imoUid\":\"6\"},{\"name\":\"no ids\"}],"
            + "\"Fattachments\":[{\"Fname\":\"plan.v2.doc\",\"Furl\":\"http://x/a\",\"Fsize\":\"120\",\"Fstatus\":1},"
            + "{\"Furl\":\"http://x/nameless\",\"Fsize\":\"1\",\"Fstatus\":1}]}";

    @Test
    public void listReplyKeepsGoodTasksAndDropsBrokenOnes() throws Exception {
        String noAssignees = "{\"_id\":\"t2\",\"Fname\":\"broken\",\"Fstatus\":0}";
        List tasks = TaskParser.parseTasks(new JSONArray("[" + GOOD + "," + noAssignees + "]"));

        assertEquals(1, tasks.size());
        Task t = (Task) tasks.get(0);
        assertEquals("t1", t.getTaskId());
        assertEquals("Write report", t.getTaskName());
        assertEquals("by Friday", t.getIntro());
        assertEquals(1, t.getStatus());
        assertEquals(1500000000000L, t.getCreateTime());
        assertEquals(1500086400000L, t.getDeadTime());
        assertEquals(77, t.getProgressType());
        assertEquals(5, t.getCreatorUid());
        // only the assignee with ids counts; only the attachment with a name
        assertEquals(1, t.getAssignUsers().size());
        assertEquals(1, t.getAttachments().size());
        TaskAttachment a = (TaskAttachment) t.getAttachments().get(0);
        assertEquals("doc", a.getExtension());
        assertEquals(120, a.getSize());
        assertEquals("t1", a.getTaskId());
    }

    @Test
    public void noDeadlineAndEmptyGroupAreMarked() throws Exception {
        String json = GOOD.replace("\"1500086400\"", "\"null\"").replace("\"77\"", "\"\"");
        Task t = TaskParser.parseTask(new org.json.JSONObject(json));
        assertNotNull(t);
        assertEquals(0, t.getDeadTime());
        assertEquals(-1, t.getProgressType());
        assertNull(TaskParser.parseTask(new org.json.JSONObject(GOOD.replace("\"Fstatus\":1,\"Fprogress\"", "\"Fprogress\""))));
    }
}
