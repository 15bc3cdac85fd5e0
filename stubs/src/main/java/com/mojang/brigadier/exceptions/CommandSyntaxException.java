package com.mojang.brigadier.exceptions;

/** Stand-in for Brigadier's CommandSyntaxException, carrying the game's message. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
