/**
 * @description: player values: 力量 速度 爆发 耐力 专项 柔韧 韧力 好感 敏捷 疲劳, then 金钱
 */
public final class PlayerStats {

    public int[] values;
}
