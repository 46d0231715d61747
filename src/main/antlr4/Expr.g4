grammar Expr;

options { caseInsensitive = true; }

@header {
package com.esri.sds.antlr;
}

// Alternatives listed first bind tighter: comparisons, then AND, then OR.
expr
locals [static int b]
    : ID '(' expr (',' expr)* ')'                      # FUNCTION_EXPR
    | '(' expr ')'                                     # BRACK_EXPR
    | (STRING | NUMBER | TEMPORAL)                     # LIT_EXPR
    | ID                                               # COLUMN_EXPR
    | expr ('=' | '<>' | '!=' | LIKE) expr             # LIKE_EXPR
    | expr ('<' | '<=' | '>' | '>=') expr              # LES_MOR_EXPR
    | expr IS NULL                                     # IS_EXPR
    | expr IN '(' expr (',' expr)* ')'                 # IN_EXPR
    | expr BETWEEN expr AND expr                       # BETWEEN_EXP
    | expr AND expr                                    # AND_EXPR
    | expr OR expr                                     # OR_EXPR
    ;

AND : 'and' ;
OR : 'or' ;
LIKE : 'like' ;
BETWEEN : 'between' ;
NULL : 'null' ;
IS : 'is' (WS+ 'not')? ;
IN : ('not' WS+)? 'in' ;
TEMPORAL : ('date' | 'timestamp') WS* STRING | 'current_date' | 'current_timestamp' ;
STRING : '\'' (~'\'' | '\'\'')* '\'' ;
NUMBER : '-'? [0-9]+ ('.' [0-9]+)? ;
ID : [a-z_] [a-z0-9_.]* ;
WS : [ \t\r\n]+ -> skip ;
