/*
 * Holds one level's state as two public mutable ints, open and record, both set by the
 * constructor.
 */
package kz.gartario;

/**
 * Хранит состояние уровня.
 */
public class LevelStatus {
    public int open;
    public int record;

    /**
     * Конструктор.
     */
    public LevelStatus(int open, int record) {
        this.open = open;
        this.record = record;
    }
}
