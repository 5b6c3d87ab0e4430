// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.service.api;

import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.GetMessagesResult;
import seeme.brainstorming.command.PublishSessionCommand;
import seeme.brainstorming.command.PublishSessionResult;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.command.SyncResult;

/**
 * A brainstorming server as the editor sees it: it publishes a session under a key, takes the
 * editor's changes and hands out the changes of the others.
 */
public interface BrainstormingSyncService {

    PublishSessionResult publish(PublishSessionCommand command);

    SyncResult sync(SyncCommand command);

    GetMessagesResult getMessages(GetMessagesCommand command);
}
