// Stands in for the outside brainstorming server library (seeme.brainstorming), which is not in the tree.
package seeme.brainstorming.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seeme.brainstorming.command.GetMessagesCommand;
import seeme.brainstorming.command.SyncCommand;
import seeme.brainstorming.message.BrainstormingMessage;

/**
 * Builders of the commands of a brainstorming sync service.
 */
public final class CommandBuilderFactory {

    private CommandBuilderFactory() {
    }

    public static SyncCommandBuilder syncCommand() {
        return new SyncCommandBuilder();
    }

    public static GetMessagesCommandBuilder getMessagesCommand() {
        return new GetMessagesCommandBuilder();
    }

    /**
     * Builds a SyncCommand; the command keeps its own list, so the caller may clear its list after
     * build().
     */
    public static class SyncCommandBuilder {

        private final List<BrainstormingMessage> messages = new ArrayList<>();

        public SyncCommandBuilder with(List<BrainstormingMessage> someMessages) {
            messages.addAll(someMessages);
            return this;
        }

        public SyncCommand build() {
            SyncCommand command = new SyncCommand();
            command.setMessages(new ArrayList<>(messages));
            return command;
        }
    }

    /**
     * Builds a GetMessagesCommand: of which sessions, since when, ignoring which instances.
     */
    public static class GetMessagesCommandBuilder {

        private final GetMessagesCommand command = new GetMessagesCommand();

        public GetMessagesCommandBuilder of(String... sessionIds) {
            command.getSessions().addAll(Arrays.asList(sessionIds));
            return this;
        }

        /**
         * @param timestamp null for all messages
         */
        public GetMessagesCommandBuilder since(Long timestamp) {
            command.setSince(timestamp);
            return this;
        }

        public GetMessagesCommandBuilder ignore(String... instances) {
            command.getIgnoredInstances().addAll(Arrays.asList(instances));
            return this;
        }

        public GetMessagesCommand build() {
            return command;
        }
    }
}
