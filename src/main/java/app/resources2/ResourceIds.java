/*
 * Holds a fixed table of numeric constants and integer arrays with no methods, so all behaviour
 * lives in whatever code reads these fields. The scalar constants are compile-time int values from
 * 0 to 64, and many names share a value. The arrays are built once when the class is initialized
 * and then shared by every reader. Each non-empty array lists its values in strictly increasing
 * order, drawn from a low band between 16842752 and 16844359 and a high band between 2130968577
 * and 2130969648, so any low-band entries always come before the high-band ones. No field here
 * refers to any other field.
 */
package app.resources2;

/**
 * Final, so it cannot be subclassed. It declares no constructor, so Java supplies a public
 * no-argument one, but an instance would carry no state because every field is static. Fields are
 * read as ResourceIds.NAME without creating an object.
 */
public final class ResourceIds {
    /**
     * Each RES_ID_n is a static final int with a literal initializer, which makes it a constant
     * variable in Java's sense. The compiler copies the number into every class that reads it, so
     * after a value changes here, every user must be recompiled or it keeps the old number. Being
     * constants, these may also be used as switch case labels and annotation element values, which
     * the arrays below cannot.
     */
    public static final int RES_ID_1 = 18;
    /**
     * Values repeat across names: 12 is held by RES_ID_2 and also by RES_ID_93, RES_ID_147,
     * RES_ID_180 and others. Comparing two of these with == cannot tell which name a number came
     * from, and a reverse lookup from 12 back to a name has several answers.
     */
    public static final int RES_ID_2 = 12;
    public static final int RES_ID_3 = 7;
    public static final int RES_ID_4 = 3;
    public static final int RES_ID_5 = 5;
    public static final int RES_ID_6 = 25;
    /**
     * RES_ID_7 starts the highest-valued sequence. RES_ID_7, RES_ID_13, RES_ID_20 and RES_ID_27
     * hold 34, 35, 36 and 37. That sequence keeps rising every few names until RES_ID_196 holds
     * 64, the largest scalar in the class.
     */
    public static final int RES_ID_7 = 34;
    public static final int RES_ID_8 = 19;
    public static final int RES_ID_9 = 13;
    public static final int RES_ID_10 = 8;
    public static final int RES_ID_11 = 4;
    public static final int RES_ID_12 = 6;
    public static final int RES_ID_13 = 35;
    public static final int RES_ID_14 = 20;
    public static final int RES_ID_15 = 14;
    public static final int RES_ID_16 = 9;
    public static final int RES_ID_17 = 5;
    public static final int RES_ID_18 = 7;
    /**
     * RES_ID_19 is the first of many constants equal to 0; RES_ID_21 and RES_ID_31 are also 0.
     * Case labels must be distinct values, not distinct names, so a switch that uses two of these
     * as case labels fails to compile with a duplicate-label error.
     */
    public static final int RES_ID_19 = 0;
    public static final int RES_ID_20 = 36;
    public static final int RES_ID_21 = 0;
    public static final int RES_ID_22 = 21;
    public static final int RES_ID_23 = 15;
    public static final int RES_ID_24 = 6;
    public static final int RES_ID_25 = 8;
    public static final int RES_ID_26 = 1;
    public static final int RES_ID_27 = 37;
    public static final int RES_ID_28 = 1;
    public static final int RES_ID_29 = 22;
    public static final int RES_ID_30 = 16;
    public static final int RES_ID_31 = 0;
    public static final int RES_ID_32 = 7;
    public static final int RES_ID_33 = 9;
    public static final int RES_ID_34 = 2;
    public static final int RES_ID_35 = 38;
    public static final int RES_ID_36 = 2;
    public static final int RES_ID_37 = 23;
    public static final int RES_ID_38 = 17;
    public static final int RES_ID_39 = 1;
    public static final int RES_ID_40 = 8;
    public static final int RES_ID_41 = 3;
    public static final int RES_ID_42 = 39;
    public static final int RES_ID_43 = 3;
    public static final int RES_ID_44 = 24;
    public static final int RES_ID_45 = 18;
    public static final int RES_ID_46 = 2;
    public static final int RES_ID_47 = 9;
    public static final int RES_ID_48 = 4;
    /**
     * RES_ID_49 holds 40, the same as RES_ID_139. Likewise RES_ID_56 and RES_ID_145 both hold 41.
     * Equal numbers under different names are normal throughout this table.
     */
    public static final int RES_ID_49 = 40;
    public static final int RES_ID_50 = 4;
    public static final int RES_ID_51 = 25;
    public static final int RES_ID_52 = 19;
    public static final int RES_ID_53 = 3;
    public static final int RES_ID_54 = 10;
    public static final int RES_ID_55 = 5;
    public static final int RES_ID_56 = 41;
    public static final int RES_ID_57 = 5;
    public static final int RES_ID_58 = 26;
    public static final int RES_ID_59 = 4;
    public static final int RES_ID_60 = 6;
    /**
     * From RES_ID_61 onward, each value from 42 to 64 is held by exactly one name. For example, 42
     * occurs only here and 43 only in RES_ID_68. A reverse lookup from one of those numbers
     * therefore has a single answer, unlike lookups for values of 41 or below.
     */
    public static final int RES_ID_61 = 42;
    public static final int RES_ID_62 = 6;
    public static final int RES_ID_63 = 27;
    public static final int RES_ID_64 = 0;
    public static final int RES_ID_65 = 5;
    public static final int RES_ID_66 = 0;
    public static final int RES_ID_67 = 7;
    public static final int RES_ID_68 = 43;
    public static final int RES_ID_69 = 28;
    public static final int RES_ID_70 = 1;
    public static final int RES_ID_71 = 6;
    public static final int RES_ID_72 = 0;
    public static final int RES_ID_73 = 1;
    public static final int RES_ID_74 = 8;
    public static final int RES_ID_75 = 44;
    public static final int RES_ID_76 = 29;
    public static final int RES_ID_77 = 7;
    public static final int RES_ID_78 = 1;
    public static final int RES_ID_79 = 2;
    public static final int RES_ID_80 = 9;
    public static final int RES_ID_81 = 45;
    public static final int RES_ID_82 = 30;
    public static final int RES_ID_83 = 8;
    public static final int RES_ID_84 = 2;
    public static final int RES_ID_85 = 3;
    public static final int RES_ID_86 = 10;
    public static final int RES_ID_87 = 46;
    public static final int RES_ID_88 = 0;
    public static final int RES_ID_89 = 31;
    public static final int RES_ID_90 = 9;
    public static final int RES_ID_91 = 3;
    public static final int RES_ID_92 = 4;
    public static final int RES_ID_93 = 12;
    public static final int RES_ID_94 = 47;
    public static final int RES_ID_95 = 32;
    public static final int RES_ID_96 = 4;
    public static final int RES_ID_97 = 5;
    public static final int RES_ID_98 = 14;
    public static final int RES_ID_99 = 48;
    /**
     * RES_ID_100 is 0, like RES_ID_102 two names later. Neither the numeric suffix of a name nor
     * its position in the list predicts its value, so read the literal rather than inferring it
     * from neighbours.
     */
    public static final int RES_ID_100 = 0;
    public static final int RES_ID_101 = 33;
    public static final int RES_ID_102 = 0;
    public static final int RES_ID_103 = 5;
    public static final int RES_ID_104 = 6;
    public static final int RES_ID_105 = 49;
    public static final int RES_ID_106 = 1;
    public static final int RES_ID_107 = 34;
    public static final int RES_ID_108 = 1;
    public static final int RES_ID_109 = 0;
    public static final int RES_ID_110 = 6;
    public static final int RES_ID_111 = 7;
    public static final int RES_ID_112 = 0;
    public static final int RES_ID_113 = 50;
    public static final int RES_ID_114 = 2;
    public static final int RES_ID_115 = 35;
    public static final int RES_ID_116 = 2;
    public static final int RES_ID_117 = 1;
    public static final int RES_ID_118 = 7;
    public static final int RES_ID_119 = 51;
    public static final int RES_ID_120 = 3;
    public static final int RES_ID_121 = 36;
    public static final int RES_ID_122 = 3;
    public static final int RES_ID_123 = 8;
    public static final int RES_ID_124 = 0;
    public static final int RES_ID_125 = 52;
    public static final int RES_ID_126 = 4;
    public static final int RES_ID_127 = 37;
    public static final int RES_ID_128 = 0;
    public static final int RES_ID_129 = 9;
    public static final int RES_ID_130 = 1;
    public static final int RES_ID_131 = 53;
    public static final int RES_ID_132 = 5;
    public static final int RES_ID_133 = 39;
    public static final int RES_ID_134 = 1;
    public static final int RES_ID_135 = 10;
    public static final int RES_ID_136 = 2;
    public static final int RES_ID_137 = 54;
    public static final int RES_ID_138 = 6;
    public static final int RES_ID_139 = 40;
    public static final int RES_ID_140 = 0;
    public static final int RES_ID_141 = 11;
    public static final int RES_ID_142 = 3;
    public static final int RES_ID_143 = 57;
    public static final int RES_ID_144 = 7;
    public static final int RES_ID_145 = 41;
    public static final int RES_ID_146 = 0;
    public static final int RES_ID_147 = 12;
    public static final int RES_ID_148 = 4;
    public static final int RES_ID_149 = 58;
    public static final int RES_ID_150 = 8;
    /**
     * RES_ID_150 is 8, while RES_ID_151 and RES_ID_152 are both 0. Adjacent names with equal
     * values are indistinguishable at run time, because only the number is compiled into users.
     */
    public static final int RES_ID_151 = 0;
    public static final int RES_ID_152 = 0;
    public static final int RES_ID_153 = 1;
    public static final int RES_ID_154 = 13;
    public static final int RES_ID_155 = 5;
    public static final int RES_ID_156 = 59;
    public static final int RES_ID_157 = 9;
    public static final int RES_ID_158 = 0;
    public static final int RES_ID_159 = 1;
    public static final int RES_ID_160 = 1;
    public static final int RES_ID_161 = 14;
    public static final int RES_ID_162 = 0;
    public static final int RES_ID_163 = 6;
    public static final int RES_ID_164 = 60;
    public static final int RES_ID_165 = 10;
    public static final int RES_ID_166 = 1;
    public static final int RES_ID_167 = 2;
    public static final int RES_ID_168 = 0;
    public static final int RES_ID_169 = 15;
    public static final int RES_ID_170 = 7;
    public static final int RES_ID_171 = 61;
    public static final int RES_ID_172 = 11;
    public static final int RES_ID_173 = 2;
    public static final int RES_ID_174 = 0;
    public static final int RES_ID_175 = 3;
    public static final int RES_ID_176 = 1;
    public static final int RES_ID_177 = 16;
    public static final int RES_ID_178 = 8;
    public static final int RES_ID_179 = 62;
    public static final int RES_ID_180 = 12;
    public static final int RES_ID_181 = 3;
    public static final int RES_ID_182 = 1;
    public static final int RES_ID_183 = 4;
    public static final int RES_ID_184 = 2;
    public static final int RES_ID_185 = 17;
    public static final int RES_ID_186 = 0;
    public static final int RES_ID_187 = 9;
    public static final int RES_ID_188 = 63;
    public static final int RES_ID_189 = 13;
    public static final int RES_ID_190 = 4;
    public static final int RES_ID_191 = 2;
    public static final int RES_ID_192 = 5;
    public static final int RES_ID_193 = 18;
    public static final int RES_ID_194 = 1;
    public static final int RES_ID_195 = 10;
    /**
     * RES_ID_196 is 64, the largest scalar in the class, and the smallest is 0, so every scalar
     * here is non-negative. Any table indexed directly by these values needs 65 slots, for indexes
     * 0 through 64.
     */
    public static final int RES_ID_196 = 64;
    public static final int RES_ID_197 = 14;
    public static final int RES_ID_198 = 5;
    public static final int RES_ID_199 = 3;
    public static final int RES_ID_200 = 6;
    public static final int RES_ID_201 = 0;
    public static final int RES_ID_202 = 19;
    public static final int RES_ID_203 = 2;
    public static final int RES_ID_204 = 11;
    public static final int RES_ID_205 = 15;
    public static final int RES_ID_206 = 6;
    public static final int RES_ID_207 = 4;
    public static final int RES_ID_208 = 7;
    public static final int RES_ID_209 = 1;
    /**
     * RES_ID_210 holds 20, as do RES_ID_14, RES_ID_266, RES_ID_283 and RES_ID_322. In this part of
     * the list the values stay at 24 or below, well under the peak reached earlier.
     */
    public static final int RES_ID_210 = 20;
    public static final int RES_ID_211 = 3;
    public static final int RES_ID_212 = 12;
    public static final int RES_ID_213 = 0;
    public static final int RES_ID_214 = 16;
    public static final int RES_ID_215 = 5;
    public static final int RES_ID_216 = 8;
    public static final int RES_ID_217 = 2;
    public static final int RES_ID_218 = 4;
    public static final int RES_ID_219 = 13;
    public static final int RES_ID_220 = 1;
    public static final int RES_ID_221 = 6;
    public static final int RES_ID_222 = 9;
    public static final int RES_ID_223 = 5;
    public static final int RES_ID_224 = 14;
    public static final int RES_ID_225 = 2;
    public static final int RES_ID_226 = 0;
    public static final int RES_ID_227 = 7;
    public static final int RES_ID_228 = 10;
    public static final int RES_ID_229 = 0;
    public static final int RES_ID_230 = 6;
    public static final int RES_ID_231 = 15;
    public static final int RES_ID_232 = 1;
    public static final int RES_ID_233 = 8;
    public static final int RES_ID_234 = 11;
    public static final int RES_ID_235 = 1;
    public static final int RES_ID_236 = 7;
    public static final int RES_ID_237 = 16;
    public static final int RES_ID_238 = 0;
    public static final int RES_ID_239 = 9;
    public static final int RES_ID_240 = 12;
    public static final int RES_ID_241 = 8;
    public static final int RES_ID_242 = 17;
    public static final int RES_ID_243 = 1;
    public static final int RES_ID_244 = 0;
    public static final int RES_ID_245 = 10;
    public static final int RES_ID_246 = 13;
    public static final int RES_ID_247 = 0;
    public static final int RES_ID_248 = 9;
    public static final int RES_ID_249 = 18;
    public static final int RES_ID_250 = 0;
    public static final int RES_ID_251 = 3;
    public static final int RES_ID_252 = 1;
    public static final int RES_ID_253 = 11;
    public static final int RES_ID_254 = 14;
    public static final int RES_ID_255 = 1;
    public static final int RES_ID_256 = 0;
    public static final int RES_ID_257 = 10;
    public static final int RES_ID_258 = 19;
    public static final int RES_ID_259 = 1;
    public static final int RES_ID_260 = 4;
    public static final int RES_ID_261 = 2;
    public static final int RES_ID_262 = 12;
    public static final int RES_ID_263 = 15;
    public static final int RES_ID_264 = 2;
    public static final int RES_ID_265 = 11;
    public static final int RES_ID_266 = 20;
    public static final int RES_ID_267 = 2;
    public static final int RES_ID_268 = 5;
    public static final int RES_ID_269 = 15;
    public static final int RES_ID_270 = 16;
    public static final int RES_ID_271 = 12;
    public static final int RES_ID_272 = 21;
    public static final int RES_ID_273 = 3;
    public static final int RES_ID_274 = 6;
    public static final int RES_ID_275 = 0;
    public static final int RES_ID_276 = 16;
    public static final int RES_ID_277 = 19;
    public static final int RES_ID_278 = 13;
    public static final int RES_ID_279 = 22;
    public static final int RES_ID_280 = 4;
    public static final int RES_ID_281 = 7;
    public static final int RES_ID_282 = 1;
    public static final int RES_ID_283 = 20;
    public static final int RES_ID_284 = 14;
    public static final int RES_ID_285 = 23;
    public static final int RES_ID_286 = 5;
    public static final int RES_ID_287 = 8;
    public static final int RES_ID_288 = 2;
    /**
     * RES_ID_289 and RES_ID_290 are both 0, another adjacent pair that compile to the same number
     * in any class that reads them.
     */
    public static final int RES_ID_289 = 0;
    public static final int RES_ID_290 = 0;
    public static final int RES_ID_291 = 15;
    public static final int RES_ID_292 = 24;
    public static final int RES_ID_293 = 6;
    public static final int RES_ID_294 = 9;
    public static final int RES_ID_295 = 3;
    public static final int RES_ID_296 = 0;
    public static final int RES_ID_297 = 16;
    public static final int RES_ID_298 = 25;
    public static final int RES_ID_299 = 7;
    public static final int RES_ID_300 = 10;
    public static final int RES_ID_301 = 4;
    public static final int RES_ID_302 = 0;
    public static final int RES_ID_303 = 1;
    public static final int RES_ID_304 = 0;
    public static final int RES_ID_305 = 17;
    public static final int RES_ID_306 = 26;
    public static final int RES_ID_307 = 11;
    public static final int RES_ID_308 = 5;
    public static final int RES_ID_309 = 1;
    public static final int RES_ID_310 = 2;
    public static final int RES_ID_311 = 18;
    public static final int RES_ID_312 = 27;
    public static final int RES_ID_313 = 12;
    public static final int RES_ID_314 = 6;
    public static final int RES_ID_315 = 19;
    public static final int RES_ID_316 = 28;
    public static final int RES_ID_317 = 0;
    public static final int RES_ID_318 = 13;
    public static final int RES_ID_319 = 7;
    public static final int RES_ID_320 = 1;
    public static final int RES_ID_321 = 0;
    public static final int RES_ID_322 = 20;
    public static final int RES_ID_323 = 29;
    public static final int RES_ID_324 = 1;
    public static final int RES_ID_325 = 14;
    public static final int RES_ID_326 = 8;
    public static final int RES_ID_327 = 2;
    public static final int RES_ID_328 = 1;
    public static final int RES_ID_329 = 21;
    public static final int RES_ID_330 = 30;
    public static final int RES_ID_331 = 15;
    public static final int RES_ID_332 = 9;
    public static final int RES_ID_333 = 0;
    public static final int RES_ID_334 = 3;
    public static final int RES_ID_335 = 0;
    public static final int RES_ID_336 = 2;
    public static final int RES_ID_337 = 22;
    public static final int RES_ID_338 = 31;
    public static final int RES_ID_339 = 16;
    public static final int RES_ID_340 = 10;
    public static final int RES_ID_341 = 1;
    public static final int RES_ID_342 = 4;
    public static final int RES_ID_343 = 1;
    public static final int RES_ID_344 = 3;
    public static final int RES_ID_345 = 23;
    public static final int RES_ID_346 = 32;
    public static final int RES_ID_347 = 17;
    public static final int RES_ID_348 = 11;
    public static final int RES_ID_349 = 2;
    public static final int RES_ID_350 = 6;
    public static final int RES_ID_351 = 2;
    public static final int RES_ID_352 = 4;
    public static final int RES_ID_353 = 24;
    /**
     * RES_ID_354 is the last scalar and holds 33, the same as RES_ID_101. The arrays that follow
     * are listed by name as text, not by number, so RES_IDS_1 is followed by RES_IDS_10 and
     * RES_IDS_100, while RES_IDS_2 comes much later.
     */
    public static final int RES_ID_354 = 33;
    /**
     * On these arrays, final binds only the reference. The elements stay writable, and since every
     * reader gets the same array object, a store into any element is seen by all readers.
     * RES_IDS_1 holds only high-band values, rising from 2130968640 to 2130969592, and 2130968925
     * inside it also appears in several other arrays, such as RES_IDS_11, RES_IDS_21 and
     * RES_IDS_45.
     */
    public static final int[] RES_IDS_1 = {2130968640, 2130968648, 2130968649, 2130968799, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804, 2130968882, 2130968900, 2130968901, 2130968925, 2130969027, 2130969034, 2130969040, 2130969041, 2130969044, 2130969057, 2130969076, 2130969186, 2130969310, 2130969356, 2130969363, 2130969364, 2130969486, 2130969490, 2130969580, 2130969592};
    /**
     * Because the values rise strictly, this array meets the sorted-input rule of
     * java.util.Arrays.binarySearch. Worked case: searching RES_IDS_10 for 16843850 returns index
     * 2. Searching for 16843000, which is smaller than every entry, returns -(0)-1 = -1, the
     * encoded insertion point 0.
     */
    public static final int[] RES_IDS_10 = {16843161, 16843849, 16843850, 16843851};
    /**
     * Three low-band values at indexes 0 to 2 precede nine high-band ones, so the first high-band
     * entry, 2130968969, sits at index 3 and the array has length 12.
     */
    public static final int[] RES_IDS_100 = {16842948, 16842987, 16842993, 2130968969, 2130968970, 2130968971, 2130968982, 2130968983,
            2130969103, 2130969378, 2130969459, 2130969465};
    /**
     * A single-element array has length 1, so its only valid index is 0 and index 1 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int[] RES_IDS_101 = {2130969065};
    public static final int[] RES_IDS_102 = {2130968667};
    public static final int[] RES_IDS_103 = {16842970, 16843039, 16843296, 16843364, 2130968753, 2130968790, 2130968891, 2130969023,
            2130969052, 2130969100, 2130969365, 2130969366, 2130969390, 2130969391, 2130969485, 2130969494,
            2130969628};
    /**
     * Two runs of five consecutive values, 2130968816 to 2130968820 and 2130968823 to 2130968827.
     * The numbers 2130968821 and 2130968822 are not in this array, although 2130968821 does appear
     * in RES_IDS_68.
     */
    public static final int[] RES_IDS_104 = {2130968816, 2130968817, 2130968818, 2130968819, 2130968820, 2130968823, 2130968824, 2130968825,
            2130968826, 2130968827};
    public static final int[] RES_IDS_105 = {2130968805, 2130968806, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130969403,
            2130969406, 2130969482, 2130969483};
    public static final int[] RES_IDS_106 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969024, 2130969025, 2130969096, 2130969097,
            2130969563, 2130969564, 2130969565, 2130969566, 2130969567, 2130969571, 2130969572, 2130969573,
            2130969577, 2130969604, 2130969605, 2130969606, 2130969608};
    /**
     * Three consecutive values, 2130969456 to 2130969458, at indexes 0 to 2.
     */
    public static final int[] RES_IDS_107 = {2130969456, 2130969457, 2130969458};
    public static final int[] RES_IDS_108 = {16843039, 2130968611, 2130968626, 2130968647, 2130968650, 2130968651, 2130968925, 2130969234};
    public static final int[] RES_IDS_109 = {16842930, 16843126, 16843131, 16843362, 2130969356};
    public static final int[] RES_IDS_11 = {16842964, 16843919, 16844096, 2130968925, 2130968947, 2130969165, 2130969166, 2130969480};
    public static final int[] RES_IDS_110 = {16842960, 2130968796};
    /**
     * Same contents, in the same order, as RES_IDS_8, but a separate array object. RES_IDS_111 ==
     * RES_IDS_8 is false while Arrays.equals on them is true, and a store into one leaves the
     * other unchanged.
     */
    public static final int[] RES_IDS_111 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * Its single value, 16843161, is also RES_IDS_10[0] and RES_IDS_9[1], so the same number sits
     * at different indexes in different arrays.
     */
    public static final int[] RES_IDS_112 = {16843161};
    public static final int[] RES_IDS_113 = {2130968892};
    public static final int[] RES_IDS_114 = {16843044, 16843045, 16843074, 2130969435, 2130969463, 2130969495, 2130969496, 2130969498,
            2130969568, 2130969569, 2130969570, 2130969603, 2130969610, 2130969611};
    public static final int[] RES_IDS_115 = {2130969622};
    public static final int[] RES_IDS_116 = {16842754, 16842994, 16843087};
    /**
     * Holds 26 values from 2130969499 to 2130969525 with 2130969522 absent. Index i holds
     * 2130969499 + i only up to i = 22, which holds 2130969521. From index 23 on, the offset grows
     * by one, so index 23 holds 2130969523 and index 25 holds 2130969525.
     */
    public static final int[] RES_IDS_117 = {2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506,
            2130969507, 2130969508, 2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514,
            2130969515, 2130969516, 2130969517, 2130969518, 2130969519, 2130969520, 2130969521, 2130969523,
            2130969524, 2130969525};
    public static final int[] RES_IDS_118 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969006, 2130969015, 2130969530, 2130969558};
    public static final int[] RES_IDS_119 = {2130969556};
    public static final int[] RES_IDS_12 = {2130969473, 2130969474, 2130969476, 2130969477};
    /**
     * Five low-band values occupy indexes 0 to 4, so the first high-band entry, 2130968677, sits
     * at index 5, followed by runs such as 2130968677 to 2130968687.
     */
    public static final int[] RES_IDS_120 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968677, 2130968678, 2130968679, 2130968680,
            2130968681, 2130968682, 2130968683, 2130968684, 2130968685, 2130968686, 2130968687, 2130968828,
            2130968829, 2130968830, 2130968831, 2130968832, 2130968833, 2130968930, 2130968931, 2130968932,
            2130968933, 2130968934, 2130968935, 2130968939, 2130968940, 2130968941, 2130968942, 2130968943,
            2130968944, 2130968945, 2130968948, 2130969028, 2130969029, 2130969030, 2130969031, 2130969036,
            2130969037, 2130969038, 2130969039, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341,
            2130969350, 2130969351, 2130969352, 2130969358, 2130969359, 2130969360, 2130969403, 2130969406,
            2130969467, 2130969468, 2130969469, 2130969470, 2130969471, 2130969491, 2130969492, 2130969493};
    public static final int[] RES_IDS_121 = {16842804, 2130968936, 2130968937};
    public static final int[] RES_IDS_122 = {16842927, 16843072, 2130968695, 2130968761, 2130968762, 2130968799, 2130968800, 2130968801,
            2130968802, 2130968803, 2130968804, 2130969186, 2130969187, 2130969235, 2130969245, 2130969307,
            2130969308, 2130969356, 2130969486, 2130969488, 2130969489, 2130969580, 2130969584, 2130969585,
            2130969586, 2130969587, 2130969588, 2130969589, 2130969590, 2130969591};
    public static final int[] RES_IDS_123 = {16842804, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968650};
    /**
     * Nine consecutive values, 16843552 to 16843560, at indexes 0 to 8, followed by 16843770 and
     * 16843840, for a length of 11. The same run appears inside RES_IDS_35, RES_IDS_38 and
     * RES_IDS_55, but at different starting indexes.
     */
    public static final int[] RES_IDS_124 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840};
    public static final int[] RES_IDS_125 = {16842960, 2130968639, 2130968792, 2130968793, 2130968921, 2130969102, 2130969270, 2130969342,
            2130969466, 2130969612, 2130969614};
    public static final int[] RES_IDS_126 = {2130968796, 2130969374, 2130969375, 2130969376, 2130969377};
    /**
     * Its first entry, 16842752, is the smallest value in any array in the class.
     */
    public static final int[] RES_IDS_127 = {16842752, 16842970, 2130969328, 2130969331, 2130969560};
    public static final int[] RES_IDS_128 = {16842964, 2130968650, 2130968651};
    public static final int[] RES_IDS_129 = {16842948};
    public static final int[] RES_IDS_13 = {2130969163, 2130969164};
    public static final int[] RES_IDS_130 = {16842960, 16842994, 16842995};
    public static final int[] RES_IDS_14 = {16843033, 2130969464, 2130969578, 2130969579};
    public static final int[] RES_IDS_15 = {16843074, 2130969574, 2130969575, 2130969576};
    public static final int[] RES_IDS_16 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    public static final int[] RES_IDS_17 = {16842804, 2130968634, 2130968635, 2130968636, 2130968637, 2130968638, 2130968909, 2130968910,
            2130968911, 2130968912, 2130968914, 2130968915, 2130968916, 2130968917, 2130968928, 2130968984,
            2130969006, 2130969015, 2130969099, 2130969168, 2130969530, 2130969558};
    /**
     * Opens with two low-band values, so 2130968577, the smallest high-band number in the class,
     * sits at index 2. The high-band part climbs in long consecutive runs, for example 2130968577
     * to 2130968589, with gaps such as the missing 2130968590.
     */
    public static final int[] RES_IDS_18 = {16842839, 16842926, 2130968577, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968591,
            2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599,
            2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607,
            2130968608, 2130968609, 2130968613, 2130968617, 2130968618, 2130968619, 2130968620, 2130968633,
            2130968672, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130968699, 2130968700,
            2130968715, 2130968724, 2130968768, 2130968769, 2130968770, 2130968771, 2130968772, 2130968773,
            2130968774, 2130968781, 2130968782, 2130968789, 2130968814, 2130968897, 2130968898, 2130968899,
            2130968902, 2130968904, 2130968919, 2130968920, 2130968922, 2130968923, 2130968924, 2130969040,
            2130969055, 2130969171, 2130969172, 2130969173, 2130969174, 2130969177, 2130969178, 2130969179,
            2130969180, 2130969181, 2130969182, 2130969183, 2130969184, 2130969185, 2130969334, 2130969335,
            2130969336, 2130969355, 2130969357, 2130969368, 2130969370, 2130969371, 2130969372, 2130969394,
            2130969396, 2130969399, 2130969400, 2130969461, 2130969462, 2130969497, 2130969541, 2130969543,
            2130969544, 2130969545, 2130969547, 2130969548, 2130969549, 2130969550, 2130969553, 2130969554,
            2130969594, 2130969595, 2130969596, 2130969597, 2130969626, 2130969636, 2130969637, 2130969638,
            2130969639, 2130969640, 2130969641, 2130969642, 2130969643, 2130969644, 2130969645};
    public static final int[] RES_IDS_19 = {2130968642, 2130968652, 2130968654, 2130969042, 2130969236, 2130969316, 2130969624};
    /**
     * Its single value, 16842931, is also the first entry of RES_IDS_40 and RES_IDS_62.
     */
    public static final int[] RES_IDS_2 = {16842931};
    public static final int[] RES_IDS_20 = {16843065, 2130969032, 2130969059, 2130969248, 2130969429, 2130969431, 2130969604, 2130969607,
            2130969609};
    public static final int[] RES_IDS_21 = {2130968650, 2130968925, 2130968959, 2130968960, 2130968961, 2130968962, 2130968963, 2130969035,
            2130969327, 2130969329, 2130969330};
    public static final int[] RES_IDS_22 = {2130969071};
    /**
     * Two low-band values, 16843039 and 16843840, come first. Its last four entries are
     * 2130969329, 2130969330, 2130969333 and 2130969403, preceded by 2130969327, and the last
     * entry is 2130969406, so three of those values are shared with RES_IDS_54 and RES_IDS_21.
     */
    public static final int[] RES_IDS_23 = {16843039, 16843840, 2130968650, 2130968662, 2130968663, 2130968664, 2130968665, 2130968666,
            2130968668, 2130968669, 2130968670, 2130969022, 2130969327, 2130969329, 2130969330, 2130969333,
            2130969403, 2130969406};
    public static final int[] RES_IDS_24 = {2130968621};
    public static final int[] RES_IDS_25 = {16843071, 16843072, 2130968703, 2130968704, 2130968705, 2130968707, 2130968708, 2130968709,
            2130968805, 2130968806, 2130968808, 2130968809, 2130968811};
    public static final int[] RES_IDS_26 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968718, 2130968719,
            2130968722, 2130968723, 2130968725, 2130968726, 2130968727, 2130968729, 2130968730, 2130968731,
            2130968732, 2130968733, 2130968734, 2130968735, 2130968740, 2130968741, 2130968742, 2130968744,
            2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968758, 2130968759, 2130968938,
            2130969033, 2130969045, 2130969049, 2130969379, 2130969403, 2130969406, 2130969433, 2130969555,
            2130969559};
    public static final int[] RES_IDS_27 = {2130968717, 2130968736, 2130968737, 2130968738, 2130969401, 2130969452, 2130969453};
    public static final int[] RES_IDS_28 = {2130969060, 2130969062, 2130969063};
    public static final int[] RES_IDS_29 = {2130968749, 2130968752};
    public static final int[] RES_IDS_3 = {16843071};
    public static final int[] RES_IDS_30 = {2130968750, 2130969228, 2130969402};
    public static final int[] RES_IDS_31 = {2130968764, 2130968765, 2130968812, 2130968949, 2130968950, 2130968951, 2130968952, 2130968953,
            2130968954, 2130968955, 2130968958, 2130969017, 2130969240, 2130969384, 2130969386, 2130969481,
            2130969580, 2130969582, 2130969583, 2130969593};
    public static final int[] RES_IDS_32 = {2130969107, 2130969108};
    public static final int[] RES_IDS_33 = {16843173, 16843551, 16844359, 2130968622, 2130969095};
    public static final int[] RES_IDS_34 = {16843015, 2130968694, 2130968701, 2130968702};
    /**
     * Shares its first 13 entries, indexes 0 to 12 ending at 16843072, with RES_IDS_38. At index
     * 13 this array holds 16843551 while RES_IDS_38 holds 16843189, so an index valid for one
     * names a different value in the other. This array also ends with 2130969627, which RES_IDS_38
     * lacks.
     */
    public static final int[] RES_IDS_35 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968625, 2130968657,
            2130968658, 2130968659, 2130968711, 2130968794, 2130968795, 2130968908, 2130968986, 2130968987,
            2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995,
            2130968996, 2130968997, 2130968998, 2130969000, 2130969001, 2130969002, 2130969003, 2130969004,
            2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116,
            2130969117, 2130969118, 2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124,
            2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132,
            2130969133, 2130969134, 2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140,
            2130969141, 2130969142, 2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148,
            2130969149, 2130969150, 2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157,
            2130969158, 2130969159, 2130969273, 2130969274, 2130969342, 2130969349, 2130969613, 2130969615,
            2130969627};
    /**
     * Its low-band part includes 16842965 to 16842969 and 16843699 to 16843700, values absent from
     * RES_IDS_35. It ends at 2130969162 rather than at RES_IDS_35's last value, so positions in
     * the two arrays do not line up past index 0.
     */
    public static final int[] RES_IDS_36 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843840, 2130968657, 2130968658, 2130968659, 2130968711,
            2130968791, 2130968794, 2130968795, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990,
            2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998,
            2130969000, 2130969001, 2130969002, 2130969003, 2130969004, 2130969101, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
            2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969140, 2130969141, 2130969142,
            2130969143, 2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150,
            2130969152, 2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159,
            2130969162};
    public static final int[] RES_IDS_37 = {2130968797, 2130969353};
    /**
     * Adds 16843189 and 16843190 after 16843072, and 2130968895 after 2130968795, compared with
     * RES_IDS_35. Each insertion shifts every later position, and it stops at 2130969615.
     */
    public static final int[] RES_IDS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968625, 2130968657, 2130968658, 2130968659, 2130968711, 2130968794, 2130968795, 2130968895,
            2130968908, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992,
            2130968993, 2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130969000, 2130969001,
            2130969002, 2130969003, 2130969004, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113,
            2130969114, 2130969115, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969121,
            2130969122, 2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129,
            2130969130, 2130969131, 2130969132, 2130969133, 2130969134, 2130969135, 2130969136, 2130969137,
            2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969143, 2130969144, 2130969145,
            2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969152, 2130969153, 2130969154,
            2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969273, 2130969274, 2130969342,
            2130969349, 2130969613, 2130969615};
    public static final int[] RES_IDS_39 = {2130969094, 2130969479};
    /**
     * Empty, so its length is 0. A loop over it runs zero times, any index throws
     * ArrayIndexOutOfBoundsException, and Arrays.binarySearch returns -1 for every key, since the
     * insertion point is always 0.
     */
    public static final int[] RES_IDS_4 = {};
    public static final int[] RES_IDS_40 = {16842931, 2130969104, 2130969105, 2130969106, 2130969151, 2130969160, 2130969161};
    public static final int[] RES_IDS_41 = {2130968632, 2130968876, 2130968877, 2130968878, 2130968879, 2130968880, 2130968881, 2130968883,
            2130968884};
    public static final int[] RES_IDS_42 = {2130968630, 2130968631, 2130968656, 2130968767, 2130968913, 2130969020, 2130969460, 2130969562};
    public static final int[] RES_IDS_43 = {2130968763, 2130968925, 2130968956, 2130969033, 2130969433, 2130969437};
    public static final int[] RES_IDS_44 = {2130968660, 2130968661};
    public static final int[] RES_IDS_45 = {16842766, 2130968650, 2130968651, 2130968671, 2130968925, 2130968938, 2130968964, 2130968965,
            2130969033, 2130969043, 2130969239, 2130969362, 2130969379, 2130969403, 2130969406, 2130969433,
            2130969621};
    public static final int[] RES_IDS_46 = {2130968660};
    public static final int[] RES_IDS_47 = {2130969085, 2130969169};
    public static final int[] RES_IDS_48 = {2130969007, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013};
    public static final int[] RES_IDS_49 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969005, 2130969014, 2130969015, 2130969016,
            2130969620};
    public static final int[] RES_IDS_5 = {2130968640, 2130968648, 2130968760, 2130969027, 2130969490, 2130969592};
    public static final int[] RES_IDS_50 = {16843017, 16843264, 2130969018};
    public static final int[] RES_IDS_51 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};
    public static final int[] RES_IDS_52 = {16843173, 16844052};
    public static final int[] RES_IDS_53 = {2130968624, 2130968688, 2130968813, 2130968873, 2130969325, 2130969380, 2130969381, 2130969382,
            2130969629};
    public static final int[] RES_IDS_54 = {2130969327, 2130969329, 2130969330, 2130969333};
    /**
     * 2130968875 sits at index 12 here, after ten low-band values 16843551 to 16843560 plus
     * 16843770 and 16843840.
     */
    public static final int[] RES_IDS_55 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130968875, 2130969019, 2130969273, 2130969275, 2130969613, 2130969615};
    /**
     * Lacks 16843552 and 16843553, so 2130968875 sits at index 10 here instead of 12 as in
     * RES_IDS_55. It ends with four extra values, 2130969631 to 2130969634.
     */
    public static final int[] RES_IDS_56 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968875, 2130969019, 2130969273, 2130969275, 2130969613, 2130969615, 2130969631,
            2130969632, 2130969633, 2130969634};
    public static final int[] RES_IDS_57 = {2130968875, 2130968908, 2130969019, 2130969092, 2130969275, 2130969342, 2130969344, 2130969345,
            2130969346, 2130969347, 2130969454, 2130969613};
    /**
     * Matches RES_IDS_56 through index 15, which holds 2130969615. Index 16 then holds 2130969630
     * here but 2130969631 in RES_IDS_56, and this array stops at 2130969633.
     */
    public static final int[] RES_IDS_58 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130968875, 2130969019, 2130969273, 2130969275, 2130969613, 2130969615, 2130969630,
            2130969631, 2130969632, 2130969633};
    public static final int[] RES_IDS_59 = {2130969019, 2130969275, 2130969276, 2130969277, 2130969318, 2130969320, 2130969321, 2130969617,
            2130969618, 2130969619};
    public static final int[] RES_IDS_6 = {2130968946, 2130969064};
    /**
     * Goes from 2130969139 straight to 2130969141, whereas RES_IDS_35 also holds 2130969140.
     * Positions after that point differ by one more from that array.
     */
    public static final int[] RES_IDS_60 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968657, 2130968658, 2130968659, 2130968711, 2130968794, 2130968795, 2130969109, 2130969110,
            2130969111, 2130969112, 2130969113, 2130969114, 2130969115, 2130969116, 2130969117, 2130969118,
            2130969119, 2130969120, 2130969121, 2130969122, 2130969123, 2130969124, 2130969125, 2130969126,
            2130969127, 2130969128, 2130969129, 2130969130, 2130969131, 2130969132, 2130969133, 2130969134,
            2130969135, 2130969136, 2130969137, 2130969138, 2130969139, 2130969141, 2130969142, 2130969143,
            2130969144, 2130969145, 2130969146, 2130969147, 2130969148, 2130969149, 2130969150, 2130969152,
            2130969153, 2130969154, 2130969155, 2130969156, 2130969157, 2130969158, 2130969159, 2130969237,
            2130969242, 2130969247, 2130969251};
    public static final int[] RES_IDS_61 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968901, 2130968903, 2130969244, 2130969432};
    public static final int[] RES_IDS_62 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] RES_IDS_63 = {2130969056, 2130969061};
    public static final int[] RES_IDS_64 = {16843436, 16843437};
    public static final int[] RES_IDS_65 = {2130968643, 2130968644, 2130968645, 2130968646};
    public static final int[] RES_IDS_66 = {2130969205, 2130969206, 2130969207, 2130969208, 2130969209};
    public static final int[] RES_IDS_67 = {16843296};
    public static final int[] RES_IDS_68 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968650, 2130968651, 2130968821,
            2130968925, 2130969044, 2130969046, 2130969047, 2130969048, 2130969050, 2130969051, 2130969379,
            2130969403, 2130969406, 2130969482, 2130969483};
    public static final int[] RES_IDS_69 = {2130968716, 2130969401, 2130969453};
    public static final int[] RES_IDS_7 = {16842994, 2130968696, 2130968697, 2130969175, 2130969176, 2130969306, 2130969436, 2130969451};
    public static final int[] RES_IDS_70 = {16843277, 2130968885, 2130968886, 2130968887, 2130968888, 2130969315, 2130969369, 2130969646,
            2130969647, 2130969648};
    public static final int[] RES_IDS_71 = {16843191, 16843192, 16843193, 16843194, 2130969069, 2130969078, 2130969079, 2130969086,
            2130969087, 2130969091};
    public static final int[] RES_IDS_72 = {16843237, 2130968706, 2130968718, 2130968720, 2130968721, 2130968722, 2130969379, 2130969403,
            2130969406, 2130969475, 2130969482, 2130969483};
    /**
     * Same two values as RES_IDS_74, 2130968701 and 2130969622, but a distinct object; a store
     * into one is not seen through the other.
     */
    public static final int[] RES_IDS_73 = {2130968701, 2130969622};
    public static final int[] RES_IDS_74 = {2130968701, 2130969622};
    public static final int[] RES_IDS_75 = {2130969403, 2130969406};
    public static final int[] RES_IDS_76 = {16843958, 16844159, 2130969168};
    public static final int[] RES_IDS_77 = {16842804, 16844159, 2130969168};
    public static final int[] RES_IDS_78 = {2130968751, 2130969093};
    public static final int[] RES_IDS_79 = {2130969309, 2130969487, 2130969581};
    /**
     * Holds the same six values as RES_IDS_111, as a separate array object.
     */
    public static final int[] RES_IDS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] RES_IDS_80 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * Thirteen low-band values at indexes 0 to 12 precede the high band, so the first high-band
     * entry, 2130968590, sits at index 13.
     */
    public static final int[] RES_IDS_81 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968590, 2130968610, 2130968612, 2130968623, 2130968798,
            2130969050, 2130969051, 2130969317, 2130969430, 2130969599};
    /**
     * Seven low-band values, including the consecutive run 16843052 to 16843057, precede two
     * high-band ones at indexes 7 and 8.
     */
    public static final int[] RES_IDS_82 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969361, 2130969484};
    public static final int[] RES_IDS_83 = {2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257};
    public static final int[] RES_IDS_84 = {2130968625, 2130968908, 2130969272, 2130969274, 2130969342, 2130969613};
    public static final int[] RES_IDS_85 = {2130969319, 2130969322};
    public static final int[] RES_IDS_86 = {2130968628, 2130968874, 2130969101, 2130969258, 2130969273, 2130969434};
    public static final int[] RES_IDS_87 = {2130968890, 2130969102};
    /**
     * Three consecutive values, 2130969527 to 2130969529, at indexes 0 to 2.
     */
    public static final int[] RES_IDS_88 = {2130969527, 2130969528, 2130969529};
    public static final int[] RES_IDS_89 = {2130968650, 2130968925, 2130969068, 2130969073, 2130969074, 2130969077, 2130969089, 2130969090,
            2130969091, 2130969098, 2130969245};
    /**
     * 16843161 sits at index 1 here but at index 0 in RES_IDS_10 and RES_IDS_112, because 16842960
     * comes first.
     */
    public static final int[] RES_IDS_9 = {16842960, 16843161};
    public static final int[] RES_IDS_90 = {2130969026, 2130969246};
    public static final int[] RES_IDS_91 = {16842964, 16842973, 16843039, 2130968925, 2130969026, 2130969068, 2130969070, 2130969072,
            2130969073, 2130969074, 2130969075, 2130969078, 2130969079, 2130969080, 2130969081, 2130969082,
            2130969083, 2130969084, 2130969088, 2130969091, 2130969245, 2130969403, 2130969406};
    public static final int[] RES_IDS_92 = {2130968748, 2130969526};
    public static final int[] RES_IDS_93 = {2130968905, 2130968906, 2130968907, 2130969167, 2130969233, 2130969241, 2130969278, 2130969313,
            2130969323, 2130969600, 2130969601, 2130969602};
    /**
     * The low-band 16843126 also appears in RES_IDS_109, where it is at index 1 rather than index
     * 0.
     */
    public static final int[] RES_IDS_94 = {16843126, 16843465, 2130969324};
    public static final int[] RES_IDS_95 = {2130969472};
    /**
     * Two low-band values lead, so the high-band entries 2130969140, 2130969273 and 2130969627
     * occupy indexes 2 to 4.
     */
    public static final int[] RES_IDS_96 = {16842972, 16843551, 2130969140, 2130969273, 2130969627};
    public static final int[] RES_IDS_97 = {2130969228};
    public static final int[] RES_IDS_98 = {2130969249, 2130969623};
    /**
     * The last array in the class. Like the others, it is sorted ascending, so Arrays.binarySearch
     * for 2130969332 returns index 1.
     */
    public static final int[] RES_IDS_99 = {2130969326, 2130969332};
}
