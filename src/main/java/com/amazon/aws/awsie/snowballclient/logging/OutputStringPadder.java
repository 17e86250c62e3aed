package com.amazon.aws.awsie.snowballclient.logging;

import java.util.StringJoiner;

public final class OutputStringPadder {
    public static final int MAX_OUTPUT_STRING_LENGTH = 200;

    private OutputStringPadder() {
    }

    // Pad with each output field to 30 spaces for clearer output format
    public static String padOutputFields(String... output) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String temp : output) {
            // Pads but does not truncate; a field over 30 characters shifts every later column.
            stringBuilder.append(String.format("%-30s", temp));
        }

        return stringBuilder.toString();
    }

    // Pad with each output field to 1 space and each output separated by " | " for clearer output format
    public static String newOutputFieldPadder(String... output) {
        StringJoiner joiner = new StringJoiner(" | ");
        for (String temp : output) {
            // Width 1 leaves non-empty fields unchanged; only the " | " separators shape the line.
            joiner.add(String.format("%-1s", temp));
        }

        return joiner.toString();
    }

    public static String padOutputLine(String output) {
        return padOutputLine(output, MAX_OUTPUT_STRING_LENGTH);
    }
    // Left-justify the output, padding it with spaces to at least padLength characters.
    public static String padOutputLine(String output, int padLength) {
        return String.format("%-" + padLength + "s", output);
    }
}
