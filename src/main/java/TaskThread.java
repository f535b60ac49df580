/**
 * Worker loop that takes the head of the manager's shared task vector under the manager's lock,
 * waiting on that lock while the vector is empty, then outside the lock pauses 100 ms, clears
 * cancelled and hands the task to TaskManager.runTask. It returns once isRunning reports false.
 */
final class TaskThread extends Thread {
   volatile boolean cancelled;
   private TaskManager manager;

   TaskThread(TaskManager manager) {
      this.manager = manager;
      this.cancelled = false;
   }

   public final void run() {
      pollLoop:
      while(TaskManager.isRunning(this.manager)) {
         Task task;
         taken: {
            synchronized(TaskManager.getLock(this.manager)) {
               do {
                  if(TaskManager.getTasks(this.manager).size() != 0) {
                     task = (Task)TaskManager.getTasks(this.manager).firstElement();
                     // Normal-priority threads leave type 1 tasks to the other worker.
                     if(getPriority() == 5 && task.getType() == 1) {
                        try {
                           TaskManager.getLock(this.manager).wait(400L);
                        } catch (InterruptedException e) {
                        }
                        // Jumping to the outer loop leaves the synchronized block and releases the
                        // lock; the task stays at the head, so tasks queued behind it wait too.
                        continue pollLoop;
                     }
                     TaskManager.getTasks(this.manager).removeElement(task);
                     break taken;
                  }

                  try {
                     TaskManager.getLock(this.manager).wait();
                  } catch (InterruptedException e) {
                  }
               } while(TaskManager.isRunning(this.manager));
               return;
            }
         }

         try {
            Thread.sleep(100L);
         } catch (InterruptedException e) {
         }

         this.cancelled = false;
         TaskManager.runTask(this.manager, task, this);
      }

   }
}
