package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft 1.20.4's scoreboard: named objectives holding one score a holder. */
public class class_269 {
    private final Map<String, class_266> objectives = new HashMap<>();

    public class_266 method_1170(String name) {
        return objectives.get(name);
    }

    /** Host side: the objective of that name, added when missing. */
    public class_266 addObjective(String name) {
        return objectives.computeIfAbsent(name, n -> new class_266());
    }

    public class_9014 method_1180(class_9015 holder, class_266 objective) {
        return new class_9014() {
            public int method_55409() { return objective.scores.getOrDefault(holder.name(), 0); }
            public void method_55410(int value) { objective.scores.put(holder.name(), value); }
        };
    }
}
