// Stand-in for the Bukkit API's PluginCommand: runs its executor and, when that returns false,
// sends the usage text with <command> replaced by the label typed.
package org.bukkit.command;

public class PluginCommand extends Command {

    private CommandExecutor executor;

    public PluginCommand(String name, String usageMessage) {
        super(name, usageMessage);
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        boolean success = executor.onCommand(sender, this, commandLabel, args);
        if (!success && !getUsage().isEmpty()) {
            sender.sendMessage(getUsage().replace("<command>", commandLabel));
        }
        return success;
    }
}
