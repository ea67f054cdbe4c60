/*
 * Lexes Java source into one token per keyword, identifier, literal, separator, operator and
 * comment. The parser builds a CompilationUnit root that holds every token in order, with each
 * pair of braces and its content in a Block node.
 */
grammar Java;

options {
	output = AST;
}

tokens {
	CompilationUnit;
	Block;
}

@header {
package org.jalnero.language.java.parser;
}

@lexer::header {
package org.jalnero.language.java.parser;
}

compilationUnit
	:	element* EOF -> ^(CompilationUnit element*)
	;

block
	:	LBRACE element* RBRACE -> ^(Block LBRACE element* RBRACE)
	;

element
	:	block
	|	~(LBRACE | RBRACE)
	;

// keywords

ABSTRACT : 'abstract' ;
ASSERT : 'assert' ;
BOOLEAN : 'boolean' ;
BREAK : 'break' ;
BYTE : 'byte' ;
CASE : 'case' ;
CATCH : 'catch' ;
CHAR : 'char' ;
CLASS : 'class' ;
CONST : 'const' ;
CONTINUE : 'continue' ;
DEFAULT : 'default' ;
DO : 'do' ;
DOUBLE : 'double' ;
ELSE : 'else' ;
ENUM : 'enum' ;
EXTENDS : 'extends' ;
FINAL : 'final' ;
FINALLY : 'finally' ;
FLOAT : 'float' ;
FOR : 'for' ;
GOTO : 'goto' ;
IF : 'if' ;
IMPLEMENTS : 'implements' ;
IMPORT : 'import' ;
INSTANCEOF : 'instanceof' ;
INT : 'int' ;
INTERFACE : 'interface' ;
LONG : 'long' ;
NATIVE : 'native' ;
NEW : 'new' ;
PACKAGE : 'package' ;
PRIVATE : 'private' ;
PROTECTED : 'protected' ;
PUBLIC : 'public' ;
RETURN : 'return' ;
SHORT : 'short' ;
STATIC : 'static' ;
STRICTFP : 'strictfp' ;
SUPER : 'super' ;
SWITCH : 'switch' ;
SYNCHRONIZED : 'synchronized' ;
THIS : 'this' ;
THROW : 'throw' ;
THROWS : 'throws' ;
TRANSIENT : 'transient' ;
TRY : 'try' ;
VOID : 'void' ;
VOLATILE : 'volatile' ;
WHILE : 'while' ;
TRUE : 'true' ;
FALSE : 'false' ;
NULL : 'null' ;

// literals

IntegerLiteral
	:	Digits IntegerSuffix?
	|	'0' ('x' | 'X') HexDigit (HexDigit | '_')* IntegerSuffix?
	|	'0' ('b' | 'B') ('0' | '1') ('0' | '1' | '_')* IntegerSuffix?
	;

FloatingPointLiteral
	:	Digits '.' Digits? Exponent? FloatSuffix?
	|	'.' Digits Exponent? FloatSuffix?
	|	Digits Exponent FloatSuffix?
	|	Digits FloatSuffix
	;

CharacterLiteral
	:	'\'' (EscapeSequence | ~('\'' | '\\' | '\r' | '\n'))+ '\''
	;

StringLiteral
	:	'"' (EscapeSequence | ~('"' | '\\' | '\r' | '\n'))* '"'
	;

fragment Digits : '0'..'9' ('0'..'9' | '_')* ;
fragment HexDigit : '0'..'9' | 'a'..'f' | 'A'..'F' ;
fragment IntegerSuffix : 'l' | 'L' ;
fragment FloatSuffix : 'f' | 'F' | 'd' | 'D' ;
fragment Exponent : ('e' | 'E') ('+' | '-')? Digits ;
fragment EscapeSequence : '\\' . ;

// separators

LPAREN : '(' ;
RPAREN : ')' ;
LBRACE : '{' ;
RBRACE : '}' ;
LBRACKET : '[' ;
RBRACKET : ']' ;
SEMICOLON : ';' ;
COMMA : ',' ;
DOT : '.' ;
ELLIPSIS : '...' ;
AT : '@' ;
COLONCOLON : '::' ;

// operators

ASSIGN : '=' ;
GT : '>' ;
LT : '<' ;
BANG : '!' ;
TILDE : '~' ;
QUESTION : '?' ;
COLON : ':' ;
ARROW : '->' ;
EQUAL : '==' ;
LE : '<=' ;
GE : '>=' ;
NOTEQUAL : '!=' ;
AND : '&&' ;
OR : '||' ;
INC : '++' ;
DEC : '--' ;
ADD : '+' ;
SUB : '-' ;
MUL : '*' ;
DIV : '/' ;
BITAND : '&' ;
BITOR : '|' ;
CARET : '^' ;
MOD : '%' ;
LSHIFT : '<<' ;
RSHIFT : '>>' ;
URSHIFT : '>>>' ;
ADD_ASSIGN : '+=' ;
SUB_ASSIGN : '-=' ;
MUL_ASSIGN : '*=' ;
DIV_ASSIGN : '/=' ;
AND_ASSIGN : '&=' ;
OR_ASSIGN : '|=' ;
XOR_ASSIGN : '^=' ;
MOD_ASSIGN : '%=' ;
LSHIFT_ASSIGN : '<<=' ;
RSHIFT_ASSIGN : '>>=' ;
URSHIFT_ASSIGN : '>>>=' ;

Identifier
	:	Letter (Letter | '0'..'9')*
	;

fragment Letter
	:	'a'..'z' | 'A'..'Z' | '_' | '$' | '\u00c0'..'\ufffe'
	;

Comment
	:	'/*' (options {greedy=false;} : .)* '*/'
	|	'//' ~('\n' | '\r')*
	;

WS
	:	(' ' | '\t' | '\r' | '\n' | '\u000C')+ {$channel = HIDDEN;}
	;
