/* Stand-in for the host web platform's TaskDescriptor: describes a scheduled task to the task it starts. */
package blackboard.platform.impl.services.task;

public class TaskDescriptor
{
}
