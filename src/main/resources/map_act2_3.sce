# stage 8: ground at row 16, a ditch (cols 36-38), a raised block (cols 60-67)
M 128 20
S 0 16 36 4
S 36 18 3 2
S 39 16 89 4
S 60 13 8 3
P 80 13 6
O 3 15 1
O 20 15 25
O 46 15 88
O 50 15 31
O 59 12 57
O 64 12 35
O 68 12 57
O 82 12 13
O 90 15 4
O 100 15 29
O 126 15 2
