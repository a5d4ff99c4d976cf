/* Stand-in for the host web platform's BbTimerTask: a java.util.TimerTask that is initialised with its descriptor before it runs. */
package blackboard.platform.impl.services.task;

import java.util.TimerTask;

public abstract class BbTimerTask extends TimerTask
{
    /** Called once before the task is scheduled; does nothing here. */
    public void init(TaskDescriptor td)
    {
    }
}
